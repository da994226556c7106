/*
 * Stand-in for the platform server (the real one can't be had here): the PTZ and two-way talk commands
 * of its media-transfer server. The client sends each in THROUGH to the transfer server of the channel.
 * The server answers from its channel data and records what it was told, for tests.
 *
 * PTZ (the channel's presets and cruise lines: the settings file's "ptz" list, e.g.
 *   "ptz": [{"channel": "Front door", "presets": ["Gate", "Desk"], "cruises": ["Round"]}],
 * numbered from 1 in their order; a channel is named by its id or its name):
 * - GET_PTZ_PRESET (0x0B03) / GET_PTZ_CRUISE (0x0B04): sub-header CMDTaskExtend (72), body PTZConfigInfo
 *   (20: GUID chID, byte chNO, 3 reserved). Reply: one 56-byte record per preset / cruise line: GUID
 *   chID, int index, name[36] (NUL-padded UTF-8); none for a channel without PTZ data.
 * - PTZ_MOVE (0x0B01): sub-header CMDExtend (52), body PTZCtrlInfo (32: int dwParam, int dwSpeed,
 *   GUID chID, int dwSubCmdType, byte chNO, 3 reserved). dwSubCmdType is a PTZCommond code (1-8 pan and
 *   tilt, 9/10 focus near/far, 11/12 zoom in/out, 13/14 iris open/close, 100 stop, 101 go to preset
 *   dwParam, 102 run cruise line dwParam). Recorded as a Move; answered with an empty 0x10000B01.
 * Talk (a device or channel with "talk=1" in its append info):
 * - REQUEST_TALKBACK_BEGIN (0x0701): sub-header CMDTaskExtend (taskguid @52, int isStart @68), body
 *   NET_STREAM_CTRL_INFO (80: GUID nodeID @0 = the talk target, device or channel, streamType 8 @72).
 *   Starts a Talk and answers 0x10000701; a target without talk fails with 0x29.
 * - TALKBACK_STREAM (0x30001): sub-header CMDExtend (destID = the target), body StreamHeadInfo (40,
 *   nodeID = the target) + FrameHeadInfo (24, dwRealFrameLen @4) + audio extension (12, encodeType @2)
 *   + the encoded audio. Appended to the open Talk of that target on that connection; no answer.
 * - REQUEST_TALKBACK_END (0x0702): ends the Talk of the task (same body as the begin) and answers
 *   0x10000702.
 *
 * Tests: PtzTalkCommands ptz = PtzTalkCommands.of(server);
 *        ptz.moves() / ptz.move(code, after)   -> what PTZ_MOVE said (the first move with that code after
 *                                               the first `after` moves)
 *        ptz.talks(); talk.audio(), talk.packets(), talk.encodeType(), talk.ended()
 * (Robolectric tests wait for these while running the main looper, e.g. LoginFixture.await(talk::ended).)
 */
package platform.standin;


import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class PtzTalkCommands {

    public static final int PTZ_MOVE = 0x0B01;
    public static final int GET_PTZ_PRESET = 0x0B03;
    public static final int GET_PTZ_CRUISE = 0x0B04;
    public static final int TALKBACK_BEGIN = 0x0701;
    public static final int TALKBACK_END = 0x0702;
    public static final int TALKBACK_STREAM = 0x30001;
    /** PTZCommond codes the tests look for */
    public static final int STOP = 100;
    public static final int PRESET_GO = 101;
    public static final int CRUISE_GO = 102;

    static final int RECORD_SIZE = 56;
    static final int NAME_SIZE = 36;

    private static final Map<PlatformServer, PtzTalkCommands> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    /** one entry of the settings file's "ptz" list */
    static final class ChannelPtz {
        String channel;
        List<String> presets = new ArrayList<>();
        List<String> cruises = new ArrayList<>();
    }

    static final class PtzData {
        List<ChannelPtz> ptz;
    }

    /** One PTZ_MOVE as received. */
    public static final class Move {
        public final String channel;
        public final int chNO;
        public final int code;
        public final int param;
        public final int speed;

        Move(String channel, int chNO, int code, int param, int speed) {
            this.channel = channel;
            this.chNO = chNO;
            this.code = code;
            this.param = param;
            this.speed = speed;
        }

        @Override
        public String toString() {
            return "Move{" + channel + ", code " + code + ", param " + param + '}';
        }
    }

    /** One talk session: what the client sent between its begin and its end. */
    public static final class Talk {
        /** the device or channel talked to */
        public final String target;
        public final String task;
        final Session session;
        private final ByteArrayOutputStream audio = new ByteArrayOutputStream();
        private int packets;
        private int encodeType;
        private volatile boolean ended;

        Talk(String target, String task, Session session) {
            this.target = target;
            this.task = task;
            this.session = session;
        }

        /** the encoded audio received so far */
        public synchronized byte[] audio() {
            return audio.toByteArray();
        }

        public synchronized int packets() {
            return packets;
        }

        /** wAudioEncodeType of the last packet (1 = G.711 A-law) */
        public synchronized int encodeType() {
            return encodeType;
        }

        public boolean ended() {
            return ended;
        }

        synchronized void add(byte[] data, int offset, int len, int encodeType) {
            audio.write(data, offset, len);
            packets++;
            this.encodeType = encodeType;
        }
    }

    private final PlatformServer server;
    private final List<ChannelPtz> ptz;
    private final List<Move> moves = new ArrayList<>();
    private final List<Talk> talks = new ArrayList<>();

    private PtzTalkCommands(PlatformServer server, List<ChannelPtz> ptz) {
        this.server = server;
        this.ptz = ptz;
    }

    static void register(PlatformServer server) {
        PtzTalkCommands commands = new PtzTalkCommands(server, ptzData());
        ALL.put(server, commands);
        server.on(GET_PTZ_PRESET, (session, c) -> commands.list(session, c, true));
        server.on(GET_PTZ_CRUISE, (session, c) -> commands.list(session, c, false));
        server.on(PTZ_MOVE, commands::move);
        server.on(TALKBACK_BEGIN, commands::begin);
        server.on(TALKBACK_STREAM, commands::audio);
        server.on(TALKBACK_END, commands::end);
    }

    /** The PTZ and talk side of this server. */
    public static PtzTalkCommands of(PlatformServer server) {
        return ALL.get(server);
    }

    public synchronized List<Move> moves() {
        return new ArrayList<>(moves);
    }

    public synchronized List<Talk> talks() {
        return new ArrayList<>(talks);
    }

    /** The first PTZ_MOVE with this code after the first `after` moves, null if none. */
    public synchronized Move move(int code, int after) {
        for (int i = after; i < moves.size(); i++) {
            if (moves.get(i).code == code) {
                return moves.get(i);
            }
        }
        return null;
    }

    /** The presets (or cruise lines) of a channel, as the server lists them. */
    public List<String> names(String channelIdOrName, boolean presets) {
        Settings.Channel channel = channelNamed(channelIdOrName);
        for (ChannelPtz p : channel == null ? new ArrayList<ChannelPtz>() : ptz) {
            if (channel == channelNamed(p.channel)) {
                return presets ? p.presets : p.cruises;
            }
        }
        return new ArrayList<>();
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

    private void list(Session session, Command c, boolean presets) throws IOException {
        String channelId = c.body.length >= 16 ? Wire.guidString(c.body, 0) : Wire.NULL_GUID;
        List<String> names = names(channelId, presets);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < names.size(); i++) {
            byte[] record = new Wire.Struct(RECORD_SIZE).guid(channelId).i32(i + 1).text(names.get(i), NAME_SIZE).done();
            out.write(record, 0, record.length);
        }
        session.reply(c, out.toByteArray());
    }

    private void move(Session session, Command c) throws IOException {
        if (c.body.length >= 32) {
            Move m = new Move(Wire.guidString(c.body, 8), c.body[28] & 0xff, Wire.int32(c.body, 24),
                    Wire.int32(c.body, 0), Wire.int32(c.body, 4));
            synchronized (this) {
                moves.add(m);
            }
        }
        session.reply(c, new byte[0]);
    }

    private void begin(Session session, Command c) throws IOException {
        if (c.subHeader.length < Wire.CMD_TASK_EXTEND || c.body.length < 16) {
            session.fail(c, Protocol.ERR_NO_AUTH, null);
            return;
        }
        String target = Wire.guidString(c.body, 0);
        Settings.Device device = LiveStreams.deviceOf(server.settings(), target);
        Settings.Channel channel = LiveStreams.channelOf(device, target);
        String append = channel != null ? channel.append : device != null ? device.append : null;
        if (!LiveStreams.hasFlag(append, "talk")) {
            session.fail(c, Protocol.ERR_NO_AUTH, target);
            return;
        }
        if (!device.online) {
            session.fail(c, Protocol.ERR_NODE_OFFLINE, target);
            return;
        }
        Talk talk = new Talk(target, Wire.guidString(c.subHeader, LiveStreams.TASK_OFFSET), session);
        synchronized (this) {
            talks.add(talk);
        }
        session.reply(c, new byte[0]);
    }

    private void audio(Session session, Command c) {
        int head = StreamFrames.STREAM_HEAD + StreamFrames.FRAME_HEAD;
        if (c.body.length < head) {
            return;
        }
        String target = Wire.guidString(c.body, 4);
        int extLen = c.body[StreamFrames.STREAM_HEAD] & 0xff;
        int len = Wire.int32(c.body, StreamFrames.STREAM_HEAD + 4);
        int encodeType = extLen >= 4 ? Wire.read(c.body, head + 2, 2).getShort() : 0;
        int from = head + extLen;
        if (len < 0 || from + len > c.body.length) {
            return;
        }
        for (Talk t : talks()) {
            if (!t.ended && t.session == session && t.target.equalsIgnoreCase(target)) {
                t.add(c.body, from, len, encodeType);
            }
        }
    }

    private void end(Session session, Command c) throws IOException {
        if (c.subHeader.length >= Wire.CMD_TASK_EXTEND) {
            String task = Wire.guidString(c.subHeader, LiveStreams.TASK_OFFSET);
            synchronized (this) {
                for (Talk t : talks) {
                    if (t.task.equals(task) && t.session == session) {
                        t.ended = true;
                    }
                }
            }
        }
        session.reply(c, new byte[0]);
    }

    /** The settings file's "ptz" list (Settings.load()'s file), empty when there is none. */
    static List<ChannelPtz> ptzData() {
        PtzData data = Settings.part(PtzData.class);
        return data == null || data.ptz == null ? new ArrayList<>() : data.ptz;
    }
}
