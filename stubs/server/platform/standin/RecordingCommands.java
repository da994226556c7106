/*
 * Stand-in for the platform server (the real one can't be had here): the recordings of its storage server and
 * of the devices behind its media-transfer server: record search, playback of a section and its controls.
 * Everything little-endian; each command comes in THROUGH to a server's GUID (Command.dest).
 *
 * The recordings: the settings file's "recordings" list, one entry per recording of a channel (by id or name),
 * on a day relative to today (0 today, -1 yesterday) between two local times, of a type, e.g.
 *   "recordings": [{"channel": "Front door", "day": 0, "start": "08:00:00", "end": "09:00:00", "type": "schedule"}]
 * Types and their bits (RECORD_EVENT_LOG.type, matched against the search's event mask): manual 1, schedule 2,
 * sensor 4, event 8, motion 0x20 (in the client's video-detection mask 0x4220), intelligent 0x100 (in 0x39D00).
 * The storage server and the device hold the same recordings; the device's can only be had while it is online.
 *
 * REC_EVENT_SEARCH (0x0801): body RecSearch (16: int start, int end (s since 1970), int event mask, byte
 *   channelCount, 3 reserved) + NET_REC_EVENT_CTRL_INFO (72: NODE_ID{GUID channel, 52 reserved}, byte channelNum,
 *   byte withDataLen, 2 pad). To the storage server: no sub-header; to the device through the transfer server:
 *   sub-header CMDExtend (52, destID = the device). The reply 0x10000801 lists each recording of the channel whose
 *   type is in the mask and which overlaps [start, end], cut to that range, in time order, as RECORD_EVENT_LOG (84:
 *   NODE_ID{GUID channel, 52 reserved}, int type, int start, int end, int dataLen); none: an empty reply. An unknown
 *   channel, or the device's recordings while the device is offline, fail with 0x17 (node offline).
 * REC_DATA_PLAY (0x0803): sub-header CMDTaskExtend (72: CMDExtend{byDirect, guidLink, sourceID, destID} @0,
 *   taskguid @52, int isStart @68), body RecSearch (the section) + NET_STREAM_CTRL_INFO (80: NODE_ID{GUID channel}
 *   @16, chNO @84, streamType 7 @88). The reply 0x10000803 carries the task extend (72) as its body; then the
 *   server streams the recorded parts of the section from its start, from its own timer thread (one packet every
 *   LiveStreams.FRAME_INTERVAL_MS): StreamFrames video packets with command PLAYBACK_DATA (0x00020001), stream
 *   type 7, the channel as nodeID, frame indexes 0, 1, ... of the task and the recording's time (µs since 1970) as
 *   the time stamp, which moves on by FRAME_INTERVAL_MS a frame (1x). It sends frame n only once the client asked
 *   for an index of at least n - 1 (REC_INDEX; frames 0 and 1 go before any ask), as the client asks while it has
 *   room. At the end of the section: PLAYBACK_COMPLETE (0x00020002) with the task extend as its sub-header and no
 *   data, and the playback ends. One playback per channel and connection: a new REC_DATA_PLAY for the channel ends
 *   the one before (the client starts another section without stopping the last one when its filter changes).
 *   An unknown channel, a stream type other than 7, or a device that is offline (the device's recordings: destID =
 *   the channel) fail with 0x17.
 * REC_INDEX (0x0808): sub-header the task extend, body int frame index: "send on after this index". No reply.
 * KEY_FRAME_FORWARD (0x080b) / REC_REWIND (0x080d): sub-header the task extend, body PLAY_CONTROL_INFO (12:
 *   FileTime from where (µs since 1970: int low, int high), int the section's end (forward) or start (rewind) in s).
 *   The playback goes on from there with key frames only, KEY_STEP_S of the recording apart, forward or back,
 *   through the channel's recordings (also before the section's start) until that time; answered with an empty reply (a task that does not play fails with 0x17).
 * REC_DATA_STOP (0x0807): sub-header the task extend, body RecSearch + NET_STREAM_CTRL_INFO. Ends the playback of
 *   the task and answers with an empty reply, also when the task already ended (the client waits for it: its 1x
 *   is a stop and then a new REC_DATA_PLAY from the position shown).
 * A playback also ends when its connection goes or the server stops.
 *
 * Tests: RecordingCommands recordings = RecordingCommands.of(server);
 *        recordings.recordings(channelIdOrName)   -> what the settings hold for a channel (times in s since 1970)
 *        recordings.searches()                    -> each search as received (channel, start, end, mask, device)
 *        recordings.playbacks() / playing(channel) -> every playback started / the running one of a channel
 *        playback.mode(), position() (µs), sent(), indexAsked(), stopped(), completed()
 *        recordings.hold(true)                     -> playbacks start (and are answered) but send nothing
 * (Robolectric tests wait for these while running the main looper, e.g. LoginFixture.await(playback::stopped).)
 * The timer thread ends when no playback runs.
 */
package platform.standin;


import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class RecordingCommands {

    public static final int REC_EVENT_SEARCH = 0x0801;
    public static final int REC_DATA_PLAY = 0x0803;
    public static final int REC_DATA_STOP = 0x0807;
    public static final int REC_INDEX = 0x0808;
    public static final int KEY_FRAME_FORWARD = 0x080b;
    public static final int REC_REWIND = 0x080d;
    /** dwCmdType of the playback stream packets and of the end of a section */
    public static final int PLAYBACK_DATA = 0x00020001;
    public static final int PLAYBACK_COMPLETE = 0x00020002;
    /** byStreamType of playback video */
    public static final int PLAYBACK = 7;
    public static final int RECORD_SIZE = 84;
    /** seconds of the recording between two key frames of a fast forward or rewind */
    public static final int KEY_STEP_S = 2;
    /** what a second of recording counts in RECORD_EVENT_LOG.dataLen */
    static final int BYTES_PER_SECOND = 64 * 1024;
    static final int REC_SEARCH_SIZE = 16;
    static final int EVENT_CTRL_SIZE = 72;

    /** the type names of the settings file and their bits */
    public static final int MANUAL = 1;
    public static final int SCHEDULE = 2;
    public static final int SENSOR = 4;
    public static final int EVENT = 8;
    public static final int MOTION = 0x20;
    public static final int INTELLIGENT = 0x100;

    private static final Map<PlatformServer, RecordingCommands> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    /** one entry of the settings file's "recordings" list */
    static final class Entry {
        String channel;
        int day;
        String start;
        String end;
        String type;
    }

    static final class RecordingData {
        List<Entry> recordings;
    }

    /** One recording of a channel; times in seconds since 1970. */
    public static final class Recording {
        public final String channel;
        public final int type;
        public final int start;
        public final int end;

        Recording(String channel, int type, int start, int end) {
            this.channel = channel;
            this.type = type;
            this.start = start;
            this.end = end;
        }

        @Override
        public String toString() {
            return "Recording{" + channel + ", type " + type + ", " + start + "-" + end + '}';
        }
    }

    /** One record search as received. */
    public static final class Search {
        public final String channel;
        public final int start;
        public final int end;
        public final int mask;
        /** whether it asked the device (through the transfer server) rather than the storage server */
        public final boolean device;

        Search(String channel, int start, int end, int mask, boolean device) {
            this.channel = channel;
            this.start = start;
            this.end = end;
            this.mask = mask;
            this.device = device;
        }

        @Override
        public String toString() {
            return "Search{" + channel + ", " + start + "-" + end + ", mask " + Wire.hex(mask) + (device ? ", device" : "") + '}';
        }
    }

    /** how a playback goes on */
    public enum Mode { PLAY, FORWARD, REWIND }

    /** One playback the server sends (or sent). */
    public static final class Playback {
        public final String channel;
        public final String task;
        /** the section asked for, in seconds since 1970 */
        public final int start;
        public final int end;
        final Session session;
        final byte[] taskExtend;
        final List<Recording> parts;
        private final AtomicInteger sent = new AtomicInteger();
        private volatile Mode mode = Mode.PLAY;
        private volatile long position;
        private volatile long limit;
        private volatile int indexAsked = -1;
        private volatile boolean stopped;
        private volatile boolean completed;
        private ScheduledFuture<?> future;

        Playback(String channel, String task, int start, int end, Session session, byte[] taskExtend, List<Recording> parts) {
            this.channel = channel;
            this.task = task;
            this.start = start;
            this.end = end;
            this.session = session;
            this.taskExtend = taskExtend;
            this.parts = parts;
            this.position = start * 1000000L;
            this.limit = end * 1000000L;
        }

        /** packets sent so far (frame n has index n) */
        public int sent() {
            return sent.get();
        }

        public Mode mode() {
            return mode;
        }

        /** the recording time of the next frame, µs since 1970 */
        public long position() {
            return position;
        }

        /** the highest frame index the client asked for (REC_INDEX), -1 before any */
        public int indexAsked() {
            return indexAsked;
        }

        /** ended: stopped, completed, replaced, or its connection went */
        public boolean stopped() {
            return stopped;
        }

        /** ended at the end of its section (PLAYBACK_COMPLETE sent) */
        public boolean completed() {
            return completed;
        }

        @Override
        public String toString() {
            return "Playback{" + channel + ", " + mode + ", sent " + sent + (stopped ? ", stopped" : "") + '}';
        }
    }

    private final PlatformServer server;
    private final List<Entry> entries;
    private final List<Search> searches = new ArrayList<>();
    private final List<Playback> playbacks = new ArrayList<>();
    private ScheduledThreadPoolExecutor timer;
    private volatile boolean held;

    private RecordingCommands(PlatformServer server, List<Entry> entries) {
        this.server = server;
        this.entries = entries;
    }

    static void register(PlatformServer server) {
        RecordingCommands commands = new RecordingCommands(server, recordingData());
        ALL.put(server, commands);
        server.on(REC_EVENT_SEARCH, commands::search);
        server.on(REC_DATA_PLAY, commands::play);
        server.on(REC_INDEX, commands::index);
        server.on(KEY_FRAME_FORWARD, (session, c) -> commands.seek(session, c, Mode.FORWARD));
        server.on(REC_REWIND, (session, c) -> commands.seek(session, c, Mode.REWIND));
        server.on(REC_DATA_STOP, commands::stop);
    }

    /** The recording side of this server. */
    public static RecordingCommands of(PlatformServer server) {
        return ALL.get(server);
    }

    /** While held, running playbacks send nothing; they go on when released. */
    public void hold(boolean held) {
        this.held = held;
    }

    public synchronized List<Search> searches() {
        return new ArrayList<>(searches);
    }

    /** Every playback started so far, in order. */
    public synchronized List<Playback> playbacks() {
        return new ArrayList<>(playbacks);
    }

    /** The running playback of this channel, null if none. */
    public synchronized Playback playing(String channel) {
        for (Playback p : playbacks) {
            if (!p.stopped && p.channel.equalsIgnoreCase(channel)) {
                return p;
            }
        }
        return null;
    }

    /** The recordings of a channel (by id or name) as the settings give them, in time order. */
    public List<Recording> recordings(String channelIdOrName) {
        Settings.Channel channel = channelNamed(channelIdOrName);
        List<Recording> list = new ArrayList<>();
        for (Entry e : channel == null ? new ArrayList<Entry>() : entries) {
            if (channel == channelNamed(e.channel)) {
                LocalDate day = LocalDate.now().plusDays(e.day);
                list.add(new Recording(channel.id, typeBit(e.type), seconds(day, e.start), seconds(day, e.end)));
            }
        }
        list.sort(Comparator.comparingInt(r -> r.start));
        return list;
    }

    /** The recordings of the channel of a type in the mask that overlap [start, end], cut to it. */
    List<Recording> recordings(String channel, int start, int end, int mask) {
        List<Recording> found = new ArrayList<>();
        for (Recording r : recordings(channel)) {
            if ((r.type & mask) != 0 && r.start < end && r.end > start) {
                found.add(new Recording(r.channel, r.type, Math.max(r.start, start), Math.min(r.end, end)));
            }
        }
        return found;
    }

    private void search(Session session, Command c) throws IOException {
        boolean device = c.extendInfo == 1;
        if (c.body.length < REC_SEARCH_SIZE + EVENT_CTRL_SIZE) {
            session.fail(c, Protocol.ERR_NODE_OFFLINE, null);
            return;
        }
        int start = Wire.int32(c.body, 0);
        int end = Wire.int32(c.body, 4);
        int mask = Wire.int32(c.body, 8);
        String channelId = Wire.guidString(c.body, REC_SEARCH_SIZE);
        synchronized (this) {
            searches.add(new Search(channelId, start, end, mask, device));
        }
        Settings.Device owner = LiveStreams.deviceOf(server.settings(), channelId);
        if (LiveStreams.channelOf(owner, channelId) == null || (device && !owner.online)) {
            session.fail(c, Protocol.ERR_NODE_OFFLINE, channelId);
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Recording r : recordings(channelId, start, end, mask)) {
            byte[] log = new Wire.Struct(RECORD_SIZE).guid(r.channel).zeros(52).i32(r.type).i32(r.start).i32(r.end)
                    .i32((r.end - r.start) * BYTES_PER_SECOND).done();
            out.write(log, 0, log.length);
        }
        session.reply(c, out.toByteArray());
    }

    private void play(Session session, Command c) throws IOException {
        if (c.subHeader.length < Wire.CMD_TASK_EXTEND || c.body.length < REC_SEARCH_SIZE + LiveStreams.STREAM_CTRL_SIZE) {
            session.fail(c, Protocol.ERR_NODE_OFFLINE, null);
            return;
        }
        int start = Wire.int32(c.body, 0);
        int end = Wire.int32(c.body, 4);
        int mask = Wire.int32(c.body, 8);
        String channelId = Wire.guidString(c.body, REC_SEARCH_SIZE);
        int streamType = Wire.int32(c.body, REC_SEARCH_SIZE + 72);
        boolean device = Wire.guidString(c.subHeader, 36).equalsIgnoreCase(channelId);
        Settings.Device owner = LiveStreams.deviceOf(server.settings(), channelId);
        Settings.Channel channel = LiveStreams.channelOf(owner, channelId);
        if (channel == null || streamType != PLAYBACK || (device && !owner.online)) {
            session.fail(c, Protocol.ERR_NODE_OFFLINE, channelId);
            return;
        }
        session.reply(c, c.subHeader);
        Playback playback = new Playback(channel.id, Wire.guidString(c.subHeader, LiveStreams.TASK_OFFSET), start, end,
                session, c.subHeader, recordings(channel.id, 0, Integer.MAX_VALUE, mask));
        synchronized (this) {
            for (Playback p : playbacks) {
                if (!p.stopped && p.session == session && p.channel.equals(playback.channel)) {
                    end(p);
                }
            }
            playbacks.add(playback);
            if (timer == null) {
                timer = PlatformServer.timer("platform-standin-playback");
            }
            playback.future = timer.scheduleAtFixedRate(() -> send(playback), 0, LiveStreams.FRAME_INTERVAL_MS,
                    TimeUnit.MILLISECONDS);
        }
    }

    private void index(Session session, Command c) {
        Playback p = playbackOf(session, c);
        if (p != null && c.body.length >= 4) {
            p.indexAsked = Math.max(p.indexAsked, Wire.int32(c.body, 0));
        }
    }

    private void seek(Session session, Command c, Mode mode) throws IOException {
        Playback p = playbackOf(session, c);
        if (p == null || c.body.length < 12) {
            session.fail(c, Protocol.ERR_NODE_OFFLINE, null);
            return;
        }
        long from = ((long) Wire.int32(c.body, 4) << 32) | (Wire.int32(c.body, 0) & 0xFFFFFFFFL);
        if (from > 0) {
            p.position = from;
        }
        p.limit = Wire.int32(c.body, 8) * 1000000L;
        p.mode = mode;
        session.reply(c, new byte[0]);
    }

    private void stop(Session session, Command c) throws IOException {
        Playback p = playbackOf(session, c);
        if (p != null) {
            end(p);
        }
        session.reply(c, new byte[0]);
    }

    /** The running playback of the task named in the command's task extend, null if none. */
    private synchronized Playback playbackOf(Session session, Command c) {
        if (c.subHeader.length < Wire.CMD_TASK_EXTEND) {
            return null;
        }
        String task = Wire.guidString(c.subHeader, LiveStreams.TASK_OFFSET);
        for (Playback p : playbacks) {
            if (!p.stopped && p.session == session && p.task.equals(task)) {
                return p;
            }
        }
        return null;
    }

    private void send(Playback p) {
        if (!server.sessions().contains(p.session)) {
            // the connection went (or the server stopped)
            end(p);
            return;
        }
        int index = p.sent.get();
        if (p.stopped || held || index > Math.max(p.indexAsked, 0) + 1) {
            return;
        }
        long micros = recorded(p);
        try {
            if (micros < 0) {
                end(p);
                p.completed = true;
                p.session.send(PLAYBACK_COMPLETE, Session.CMD_PROTOCOL_VER, 0, p.taskExtend, new byte[0]);
                return;
            }
            boolean key = p.mode != Mode.PLAY || index % StreamFrames.KEY_INTERVAL == 0;
            p.session.write(StreamFrames.frame(PLAYBACK_DATA, StreamFrames.videoData(p.channel, PLAYBACK, key, index,
                    micros, LiveStreams.WIDTH, LiveStreams.HEIGHT, StreamFrames.videoPayload(index, key))));
            p.sent.incrementAndGet();
            long step = p.mode == Mode.PLAY ? LiveStreams.FRAME_INTERVAL_MS * 1000L : KEY_STEP_S * 1000000L;
            p.position = micros + (p.mode == Mode.REWIND ? -step : step);
        } catch (IOException e) {
            // the connection went: the playback ends
            end(p);
        }
    }

    /**
     * The time of the next frame: the position, or the next recorded time in the playing direction when the
     * position lies between recordings; -1 at the end of the section (or of a fast forward / rewind).
     */
    private static long recorded(Playback p) {
        long at = p.position;
        boolean back = p.mode == Mode.REWIND;
        if (back ? at < p.limit : at >= p.limit) {
            return -1;
        }
        long best = -1;
        for (Recording r : p.parts) {
            long from = r.start * 1000000L;
            long to = r.end * 1000000L;
            if (at >= from && at < to) {
                return at;
            }
            long candidate = back ? to - 1 : from;
            if (back ? candidate < at && candidate >= p.limit && candidate > best : candidate > at && candidate < p.limit
                    && (best < 0 || candidate < best)) {
                best = candidate;
            }
        }
        return best;
    }

    private synchronized void end(Playback p) {
        p.stopped = true;
        if (p.future != null) {
            p.future.cancel(false);
        }
        boolean running = false;
        for (Playback other : playbacks) {
            running |= !other.stopped;
        }
        if (!running && timer != null) {
            timer.shutdown();
            timer = null;
        }
    }

    /** The channel of the settings with this id or name, null if none. */
    private Settings.Channel channelNamed(String idOrName) {
        for (Settings.Device d : server.settings().devices) {
            for (Settings.Channel c : d.channels) {
                if (c.id.equalsIgnoreCase(idOrName) || c.name.equals(idOrName)) {
                    return c;
                }
            }
        }
        return null;
    }

    private static int seconds(LocalDate day, String time) {
        return (int) day.atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    static int typeBit(String type) {
        switch (type) {
            case "manual":
                return MANUAL;
            case "schedule":
                return SCHEDULE;
            case "sensor":
                return SENSOR;
            case "event":
                return EVENT;
            case "motion":
                return MOTION;
            case "intelligent":
                return INTELLIGENT;
            default:
                throw new IllegalArgumentException("unknown recording type " + type);
        }
    }

    /** The settings file's "recordings" list (Settings.load()'s file), empty when there is none. */
    static List<Entry> recordingData() {
        RecordingData data = Settings.part(RecordingData.class);
        return data == null || data.recordings == null ? new ArrayList<>() : data.recordings;
    }
}
