/*
 * Stand-in for the NAT traversal server of the P2P library NatClientSDK (the real one, which puts a client through
 * to a platform server behind NAT, can't be had here; the library's stand-in is nativelibs.ShadowNatSDKUtils): a
 * TCP server on 127.0.0.1 that knows platform servers by serial number (their settings' "sn") and relays bytes both
 * ways between a client and the one it asks for.
 *
 * Its protocol (the library's own is not public) opens each connection with one line of text:
 *   "HELLO <channel id>": answered "OK"; the connection stays as the library's link to the NAT server.
 *   "CONNECT <serial number>": answered "OK", then what either side sends reaches the other until one closes;
 *   or "UNKNOWN" (no server under that serial number) / "UNREACHABLE" (its server refuses), and closed.
 *
 * Tests: NatRelay relay = NatRelay.start(0); relay.register(platformServer); ... relay.getPort() ... relay.stop();
 */
package nat.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import platform.standin.PlatformServer;

public final class NatRelay {

    /** the port the login screen fills in when SN mode is ticked */
    public static final int DEFAULT_PORT = 7968;

    private final ServerSocket serverSocket;
    private final Map<String, Integer> serverPorts = new ConcurrentHashMap<>();
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();

    private NatRelay(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    }

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public static NatRelay start(int port) throws IOException {
        NatRelay relay = new NatRelay(port);
        daemon(relay::accept, "nat-relay-accept").start();
        return relay;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Knows the platform server (on 127.0.0.1) from now on under the serial number of its settings, if they give one. */
    public void register(PlatformServer server) {
        if (server.settings().sn != null) {
            serverPorts.put(server.settings().sn, server.getPort());
        }
    }

    /** Stops listening and drops every link and relayed connection. */
    public void stop() {
        close(serverSocket);
        for (Socket s : sockets) {
            close(s);
        }
        sockets.clear();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket client = serverSocket.accept();
                sockets.add(client);
                daemon(() -> serve(client), "nat-relay-client").start();
            } catch (IOException e) {
                // closed by stop()
                return;
            }
        }
    }

    private void serve(Socket client) {
        try {
            String line = readLine(client.getInputStream());
            if (line.startsWith("HELLO ")) {
                answer(client, "OK");
                while (client.getInputStream().read() != -1) {
                    // the link carries nothing more; it lasts until either side closes it
                }
            } else if (line.startsWith("CONNECT ")) {
                Integer port = serverPorts.get(line.substring("CONNECT ".length()));
                if (port == null) {
                    answer(client, "UNKNOWN");
                    return;
                }
                Socket server;
                try {
                    server = new Socket(InetAddress.getLoopbackAddress(), port);
                } catch (IOException e) {
                    answer(client, "UNREACHABLE");
                    return;
                }
                sockets.add(server);
                server.setTcpNoDelay(true);
                client.setTcpNoDelay(true);
                answer(client, "OK");
                Thread back = daemon(() -> pipe(server, client), "nat-relay-back");
                back.start();
                pipe(client, server);
                back.join();
                sockets.remove(server);
            }
        } catch (IOException e) {
            // the client left
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            close(client);
            sockets.remove(client);
        }
    }

    /** Copies from one side to the other until one of them closes; then closes both. */
    private static void pipe(Socket from, Socket to) {
        byte[] buffer = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // one side closed
        } finally {
            close(from);
            close(to);
        }
    }

    /** One line, read a byte at a time so that nothing after it is taken from the stream. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b == -1) {
                throw new IOException("closed before a line");
            }
            line.append((char) b);
        }
        return line.toString();
    }

    private static void answer(Socket client, String text) throws IOException {
        client.getOutputStream().write((text + "\n").getBytes(StandardCharsets.US_ASCII));
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }
}
