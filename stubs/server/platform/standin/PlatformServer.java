/*
 * Stand-in for the platform server (the real one, which manages the other machines, can't be had
 * here): a small TCP server on 127.0.0.1 that speaks the client's protocol (see Session, Wire) and
 * holds the user and the device tree of a settings file (see Settings). Each command code has a
 * handler (on / onAi); LOGIN and READY are there from the start (AuthCommands). Every command a
 * client sends is recorded for tests.
 *
 * Tests: PlatformServer server = PlatformServer.start(0); ... server.getPort() ... server.stop();
 * On its own: java platform.standin.PlatformServer [port] (default 6093).
 */
package platform.standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class PlatformServer {

    /** What the server does with one command. */
    public interface Handler {
        void handle(Session session, Command command) throws IOException;
    }

    /** the UI's default port */
    public static final int DEFAULT_PORT = 6093;

    private final Settings settings;
    private final ServerSocket serverSocket;
    private final Thread acceptThread;
    private final Map<Integer, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<Integer, Handler> aiHandlers = new ConcurrentHashMap<>();
    private final Map<Integer, List<Handler>> followUps = new ConcurrentHashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final List<Command> received = new ArrayList<>();
    private volatile boolean verbose;
    private volatile boolean stopped;

    private PlatformServer(Settings settings, int port) throws IOException {
        this.settings = settings;
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        AuthCommands.register(this);
        DeviceCommands.register(this);
        AlarmCommands.register(this);
        SettingsCommands.register(this);
        LiveStreams.register(this);
        PtzTalkCommands.register(this);
        FaceCommands.register(this);
        RecordingCommands.register(this);
        LegacyCommands.register(this);
        acceptThread = new Thread(this::accept, "platform-standin-accept");
        acceptThread.setDaemon(true);
    }

    /** A timer of one daemon thread, for a handler's own sending (streams, playbacks, planned pushes). */
    static ScheduledThreadPoolExecutor timer(String threadName) {
        return new ScheduledThreadPoolExecutor(1, r -> {
            Thread t = new Thread(r, threadName);
            t.setDaemon(true);
            return t;
        });
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the settings file (Settings.load()). */
    public static PlatformServer start(int port) throws IOException {
        return start(Settings.load(), port);
    }

    public static PlatformServer start(Settings settings, int port) throws IOException {
        PlatformServer server = new PlatformServer(settings, port);
        server.acceptThread.start();
        return server;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public Settings settings() {
        return settings;
    }

    /** Sets (or replaces) the handler of a command code. */
    public void on(int code, Handler handler) {
        handlers.put(code, handler);
    }

    /** Adds what a command's answer is followed by (e.g. pushes after READY); runs after its handler, in order. */
    public void after(int code, Handler followUp) {
        followUps.computeIfAbsent(code, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(followUp);
    }

    /** Sets (or replaces) the handler of an analysis (0x70000) sub-code. */
    public void onAi(int subCode, Handler handler) {
        aiHandlers.put(subCode, handler);
    }

    /** The connections whose login succeeded. */
    public List<Session> sessions() {
        List<Session> list = new ArrayList<>();
        for (Session s : sessions) {
            if (s.isLoggedIn()) {
                list.add(s);
            }
        }
        return list;
    }

    /** Sends a push (a plain frame: code + body) to every logged-in client. */
    public void push(int code, byte[] body) throws IOException {
        for (Session s : sessions()) {
            s.push(code, body);
        }
    }

    /** Every command received so far, in order (the handshake as NONE). */
    public List<Command> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The first received command with this code, waiting up to millis for it; null if none came. */
    public Command awaitCommand(int code, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        synchronized (received) {
            while (true) {
                for (Command c : received) {
                    if (c.code == code) {
                        return c;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                received.wait(left);
            }
        }
    }

    public void clearReceived() {
        synchronized (received) {
            received.clear();
        }
    }

    /** Prints each command and each unhandled one (main turns it on). */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /** Stops listening and drops every connection at once; the clients see the server die. */
    public void stop() {
        stopped = true;
        SettingsCommands.stop(this);
        FaceCommands.stop(this);
        AlarmCommands.stop(this);
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        for (Session s : sessions) {
            s.abort();
        }
        try {
            acceptThread.join(2000);
            for (Session s : sessions) {
                s.join(2000);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        sessions.clear();
    }

    private void accept() {
        int number = 0;
        while (!stopped) {
            try {
                Socket socket = serverSocket.accept();
                socket.setTcpNoDelay(true);
                Session session = new Session(this, socket, ++number);
                sessions.add(session);
                if (stopped) {
                    session.abort();
                }
                session.start();
            } catch (SocketException e) {
                // closed by stop()
                return;
            } catch (IOException e) {
                log("accept failed: " + e);
            }
        }
    }

    void record(Command c) {
        synchronized (received) {
            received.add(c);
            received.notifyAll();
        }
        if (verbose) {
            log("received " + c);
        }
    }

    void dispatch(Session session, Command c) throws IOException {
        record(c);
        Handler handler = c.code == Protocol.AI ? aiHandlers.get(c.aiSubCode) : handlers.get(c.code);
        if (handler == null) {
            log("no handler for " + c);
            return;
        }
        try {
            handler.handle(session, c);
            if (c.code != Protocol.AI) {
                for (Handler followUp : followUps.getOrDefault(c.code, new ArrayList<>())) {
                    followUp.handle(session, c);
                }
            }
        } catch (RuntimeException e) {
            // a fault of a handler is reported and the connection stays
            log("handler of " + c + " failed: " + e);
            e.printStackTrace();
        }
    }

    void closed(Session session) {
        sessions.remove(session);
    }

    void log(String message) {
        System.out.println("[platform stand-in] " + message);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        PlatformServer server = start(port);
        server.setVerbose(true);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("platform stand-in listening on 127.0.0.1:" + server.getPort());
        server.acceptThread.join();
    }
}
