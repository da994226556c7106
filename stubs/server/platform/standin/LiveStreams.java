/*
 * Stand-in for the platform server (the real one can't be had here): the live side of its media-transfer
 * server. The client sends both commands in THROUGH to the transfer server of the channel; their
 * sub-header is a CMDTaskExtend (72: CMDExtend{byDirect, guidLink, sourceID, destID} @0, taskguid @52,
 * int isStart @68) and their body a NET_STREAM_CTRL_INFO (80: NODE_ID{GUID nodeID (the channel), 52
 * reserved} @0, int chNO @68, int streamType @72, byte byPlayAudio @76, 3 reserved).
 *
 * REQUEST_LIVE_STREAM (0x0501): streamType 1-4 starts a video stream, 6 the channel's live audio. The
 * reply is the plain 0x10000501 with no data; then the server sends the stream's packets (StreamFrames,
 * command 0x00010001) from its own timer thread, one every FRAME_INTERVAL_MS: video frames WIDTH x
 * HEIGHT of the requested stream type (a key frame every StreamFrames.KEY_INTERVAL), or FRAME_INTERVAL_MS
 * of a 400 Hz tone as G.711 A-law. A channel the settings don't hold, or whose device is offline, fails
 * with 0x17 (node offline); audio of a channel without "audio=1" in its append info fails with 0x29.
 * STOP_LIVE_STREAM (0x0502): stops the stream of that task (the taskguid of its start) and answers
 * 0x10000502. A stream also stops when its connection goes or the server stops.
 *
 * Tests: LiveStreams streams = LiveStreams.of(server);
 *        streams.hold(true)   -> streams start (and are answered) but send nothing until hold(false)
 *        streams.running(channelId, streamType)  -> the running stream of a channel (null if none)
 *        streams.running() / streams.started()   -> running now / every stream started so far
 *        stream.sent() (packets sent), stream.stopped()
 * (Robolectric tests wait for these while running the main looper, e.g. LoginFixture.await(stream::stopped).)
 * The timer thread ends when no stream runs.
 */
package platform.standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class LiveStreams {

    public static final int REQUEST_LIVE_STREAM = 0x0501;
    public static final int STOP_LIVE_STREAM = 0x0502;
    /** streamType of live audio */
    public static final int AUDIO = 6;
    /** a modest rate (2.5 packets a second a stream): the client's receive path runs a full GC for each packet */
    public static final long FRAME_INTERVAL_MS = 400;
    public static final int WIDTH = 352;
    public static final int HEIGHT = 288;
    public static final int ERR_NODE_OFFLINE = Protocol.ERR_NODE_OFFLINE;
    public static final int ERR_NOT_SUPPORTED = Protocol.ERR_NO_AUTH;

    static final int TASK_OFFSET = 52;
    static final int STREAM_CTRL_SIZE = 80;

    private static final Map<PlatformServer, LiveStreams> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    /** One stream the server sends (or sent). */
    public static final class Stream {
        public final String channel;
        public final int streamType;
        /** the taskguid of the request that started it */
        public final String task;
        final Session session;
        private final AtomicInteger sent = new AtomicInteger();
        private volatile boolean stopped;
        private ScheduledFuture<?> future;

        Stream(String channel, int streamType, String task, Session session) {
            this.channel = channel;
            this.streamType = streamType;
            this.task = task;
            this.session = session;
        }

        /** packets sent so far */
        public int sent() {
            return sent.get();
        }

        public boolean stopped() {
            return stopped;
        }

        public boolean isAudio() {
            return streamType == AUDIO;
        }

        @Override
        public String toString() {
            return "Stream{" + channel + ", type " + streamType + ", sent " + sent + (stopped ? ", stopped" : "") + '}';
        }
    }

    private final PlatformServer server;
    private final List<Stream> started = new ArrayList<>();
    private ScheduledThreadPoolExecutor timer;
    private volatile boolean held;

    private LiveStreams(PlatformServer server) {
        this.server = server;
    }

    static void register(PlatformServer server) {
        LiveStreams streams = new LiveStreams(server);
        ALL.put(server, streams);
        server.on(REQUEST_LIVE_STREAM, streams::start);
        server.on(STOP_LIVE_STREAM, streams::stop);
    }

    /** The live side of this server. */
    public static LiveStreams of(PlatformServer server) {
        return ALL.get(server);
    }

    /** While held, running streams send no packets (a slow camera); they go on when released. */
    public void hold(boolean held) {
        this.held = held;
    }

    /** The streams running now. */
    public synchronized List<Stream> running() {
        List<Stream> list = new ArrayList<>();
        for (Stream s : started) {
            if (!s.stopped) {
                list.add(s);
            }
        }
        return list;
    }

    /** Every stream started so far, in order. */
    public synchronized List<Stream> started() {
        return new ArrayList<>(started);
    }

    /** The running stream of this channel and stream type, null if none. */
    public synchronized Stream running(String channel, int streamType) {
        for (Stream s : started) {
            if (!s.stopped && s.streamType == streamType && s.channel.equalsIgnoreCase(channel)) {
                return s;
            }
        }
        return null;
    }

    private void start(Session session, Command c) throws IOException {
        Settings s = server.settings();
        if (c.subHeader.length < Wire.CMD_TASK_EXTEND || c.body.length < STREAM_CTRL_SIZE) {
            session.fail(c, ERR_NODE_OFFLINE, null);
            return;
        }
        String task = Wire.guidString(c.subHeader, TASK_OFFSET);
        String channelId = Wire.guidString(c.body, 0);
        int streamType = Wire.int32(c.body, 72);
        Settings.Device device = deviceOf(s, channelId);
        Settings.Channel channel = channelOf(device, channelId);
        if (channel == null || !device.online) {
            session.fail(c, ERR_NODE_OFFLINE, channelId);
            return;
        }
        if (streamType == AUDIO ? !hasFlag(channel.append, "audio") : streamType < 1 || streamType > 4) {
            session.fail(c, ERR_NOT_SUPPORTED, channelId);
            return;
        }
        session.reply(c, new byte[0]);
        Stream stream = new Stream(channel.id, streamType, task, session);
        synchronized (this) {
            started.add(stream);
            if (timer == null) {
                timer = PlatformServer.timer("platform-standin-live");
            }
            stream.future = timer.scheduleAtFixedRate(() -> send(stream), 0, FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS);
        }
    }

    private void stop(Session session, Command c) throws IOException {
        if (c.subHeader.length >= Wire.CMD_TASK_EXTEND) {
            String task = Wire.guidString(c.subHeader, TASK_OFFSET);
            for (Stream s : running()) {
                if (s.task.equals(task) && s.session == session) {
                    end(s);
                }
            }
        }
        session.reply(c, new byte[0]);
    }

    private void send(Stream stream) {
        if (!server.sessions().contains(stream.session)) {
            // the connection went (or the server stopped)
            end(stream);
            return;
        }
        if (stream.stopped || held) {
            return;
        }
        int index = stream.sent.get();
        long micros = System.currentTimeMillis() * 1000L;
        byte[] packet;
        if (stream.isAudio()) {
            packet = StreamFrames.audioFrame(stream.channel, AUDIO, index, micros, StreamFrames.tone(400, 8000, index));
        } else {
            boolean key = index % StreamFrames.KEY_INTERVAL == 0;
            packet = StreamFrames.videoFrame(stream.channel, stream.streamType, index, micros, WIDTH, HEIGHT,
                    StreamFrames.videoPayload(index, key));
        }
        try {
            stream.session.write(packet);
            stream.sent.incrementAndGet();
        } catch (IOException e) {
            // the connection went: the stream ends
            end(stream);
        }
    }

    private synchronized void end(Stream stream) {
        stream.stopped = true;
        if (stream.future != null) {
            stream.future.cancel(false);
        }
        if (running().isEmpty() && timer != null) {
            timer.shutdown();
            timer = null;
        }
    }

    /** The device holding this channel (or being this node), null if none. */
    static Settings.Device deviceOf(Settings s, String nodeId) {
        for (Settings.Device d : s.devices) {
            if (d.id.equalsIgnoreCase(nodeId)) {
                return d;
            }
            for (Settings.Channel c : d.channels) {
                if (c.id.equalsIgnoreCase(nodeId)) {
                    return d;
                }
            }
        }
        return null;
    }

    static Settings.Channel channelOf(Settings.Device device, String channelId) {
        if (device != null) {
            for (Settings.Channel c : device.channels) {
                if (c.id.equalsIgnoreCase(channelId)) {
                    return c;
                }
            }
        }
        return null;
    }

    /** Whether "key=1" is in an append info "key=value;...". */
    static boolean hasFlag(String append, String key) {
        if (append != null) {
            for (String part : append.split(";")) {
                String[] kv = part.split("=", 2);
                if (kv.length == 2 && kv[0].trim().equals(key) && kv[1].trim().equals("1")) {
                    return true;
                }
            }
        }
        return false;
    }
}
