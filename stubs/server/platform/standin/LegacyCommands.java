/*
 * Stand-in for the platform server (the real one can't be had here): what the client's older live-view core
 * (com.beldevo.platform) needs of it beyond the other handlers.
 *
 * Two-way talk, the device's side: once a talk began (REQUEST_TALKBACK_BEGIN 0x0701 answered, see
 * PtzTalkCommands), the device talks back. On that connection the server sends the device's audio as
 * TALKBACK_STREAM (0x30001) plain frames: StreamFrames audio data of stream type 8 (the talk stream), the talk's
 * target as nodeID, FRAME_INTERVAL_MS of a 300 Hz tone as G.711 A-law (8 kHz mono) each, one every
 * FRAME_INTERVAL_MS, until the talk ends (REQUEST_TALKBACK_END) or the connection goes. The older core plays
 * it and opens its microphone when the first of it comes.
 *
 * Tests: LegacyCommands.of(server).talkBackSent()   -> packets of the device's audio sent so far
 * The timer thread ends when no talk runs.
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

public final class LegacyCommands {

    /** byStreamType of the talk stream */
    public static final int TALK_STREAM = 8;
    public static final long FRAME_INTERVAL_MS = LiveStreams.FRAME_INTERVAL_MS;

    private static final Map<PlatformServer, LegacyCommands> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    private final PlatformServer server;
    private final List<ScheduledFuture<?>> talkBacks = new ArrayList<>();
    private final AtomicInteger sent = new AtomicInteger();
    private ScheduledThreadPoolExecutor timer;

    private LegacyCommands(PlatformServer server) {
        this.server = server;
    }

    static void register(PlatformServer server) {
        LegacyCommands commands = new LegacyCommands(server);
        ALL.put(server, commands);
        server.after(PtzTalkCommands.TALKBACK_BEGIN, commands::talkBack);
    }

    public static LegacyCommands of(PlatformServer server) {
        return ALL.get(server);
    }

    /** Packets of the devices' talk audio sent so far. */
    public int talkBackSent() {
        return sent.get();
    }

    /** After a begin that opened a talk: the device's audio, on the talk's connection, while it lasts. */
    private void talkBack(Session session, Command c) {
        if (c.subHeader.length < Wire.CMD_TASK_EXTEND) {
            return;
        }
        String task = Wire.guidString(c.subHeader, LiveStreams.TASK_OFFSET);
        PtzTalkCommands.Talk talk = null;
        for (PtzTalkCommands.Talk t : PtzTalkCommands.of(server).talks()) {
            if (!t.ended() && t.session == session && t.task.equals(task)) {
                talk = t;
            }
        }
        if (talk == null) {
            // the begin failed
            return;
        }
        PtzTalkCommands.Talk open = talk;
        AtomicInteger index = new AtomicInteger();
        ScheduledFuture<?>[] future = new ScheduledFuture<?>[1];
        synchronized (this) {
            if (timer == null) {
                timer = PlatformServer.timer("platform-standin-talkback");
            }
            future[0] = timer.scheduleAtFixedRate(() -> {
                if (open.ended() || !server.sessions().contains(session)) {
                    end(future[0]);
                    return;
                }
                int i = index.getAndIncrement();
                byte[] packet = StreamFrames.frame(PtzTalkCommands.TALKBACK_STREAM, StreamFrames.audioData(open.target,
                        TALK_STREAM, i, System.currentTimeMillis() * 1000L, StreamFrames.tone(300, 6000, i)));
                try {
                    session.write(packet);
                    sent.incrementAndGet();
                } catch (IOException e) {
                    end(future[0]);
                }
            }, 0, FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS);
            talkBacks.add(future[0]);
        }
    }

    private synchronized void end(ScheduledFuture<?> future) {
        if (future == null) {
            return;
        }
        future.cancel(false);
        talkBacks.remove(future);
        if (talkBacks.isEmpty() && timer != null) {
            timer.shutdown();
            timer = null;
        }
    }
}
