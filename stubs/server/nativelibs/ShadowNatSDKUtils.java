package nativelibs;

import com.beldevo.network.nat.handler.NatHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the native P2P (NAT traversal) client library "NatClientSDK" (its .so is not available), which the
 * program's com.beldevo.network.nat.NatSDKUtils loads and calls when the login screen's serial-number mode is ticked.
 * NatSDKUtils itself stays as it is; its package is instrumented (robolectric.properties), so its
 * System.loadLibrary is skipped and the native methods it calls come here. They talk to the NAT relay stand-in
 * (nat.standin.NatRelay) in its protocol:
 * - startNatTransServer: the library's own side needs nothing started here.
 * - connectNatSever: opens the link to the NAT server at ip:port ("HELLO"); true once it answers; a new link replaces
 *   the one before. The NatHandler given here gets what the devices send.
 * - connectDeviceBySN: asks the NAT server for the server of that serial number ("CONNECT"), waiting up to timeout
 *   seconds; a handle (from 1 up) once put through, 0 when there is no link, the serial number is unknown or the
 *   server can't be reached. Every chunk that comes back goes to NatHandler.onReceiveData; when the connection drops
 *   without disConnectDevice, NatHandler.onDisConnect.
 * - sendDataToServer: writes len bytes to the handle's connection: len; 0 for no such handle (nothing sent); -1 when
 *   the connection broke (the caller connects again and resends).
 * - disConnectDevice: closes the handle's connection; false for no such handle.
 * Registered for every test and the launcher in robolectric.properties.
 */
@Implements(className = "com.beldevo.network.nat.NatSDKUtils", isInAndroidSdk = false)
public class ShadowNatSDKUtils {

    private static final int CONNECT_TIMEOUT_MS = 5000;

    private static final Map<Integer, Socket> devices = new ConcurrentHashMap<>();
    private static Socket natLink;
    private static InetSocketAddress natServer;
    private static NatHandler handler;
    private static int lastHandle;

    @Implementation
    protected static boolean startNatTransServer() {
        return true;
    }

    @Implementation
    protected static synchronized boolean connectNatSever(String ip, int port, String chnId, NatHandler context) {
        if (natLink != null) {
            close(natLink);
            natLink = null;
        }
        try {
            InetSocketAddress address = new InetSocketAddress(ip, port);
            natLink = open(address, "HELLO " + chnId, CONNECT_TIMEOUT_MS);
            natServer = address;
            handler = context;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    protected static synchronized int connectDeviceBySN(String sn, boolean channel, int timeout) {
        if (natLink == null) {
            return 0;
        }
        Socket socket;
        try {
            socket = open(natServer, "CONNECT " + sn, timeout * 1000);
        } catch (IOException e) {
            return 0;
        }
        int handle = ++lastHandle;
        devices.put(handle, socket);
        NatHandler receiver = handler;
        Thread reader = new Thread(() -> receive(handle, socket, receiver), "NatClientSDK-" + handle);
        reader.setDaemon(true);
        reader.start();
        return handle;
    }

    @Implementation
    protected static boolean disConnectDevice(int handle) {
        Socket socket = devices.remove(handle);
        if (socket == null) {
            return false;
        }
        close(socket);
        return true;
    }

    @Implementation
    protected static int sendDataToServer(byte[] data, int len, int sockNatHandle) {
        Socket socket = devices.get(sockNatHandle);
        if (socket == null) {
            return 0;
        }
        try {
            synchronized (socket) {
                socket.getOutputStream().write(data, 0, len);
            }
            return len;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Hands every chunk to the handler; a drop the program did not ask for is reported as onDisConnect. */
    private static void receive(int handle, Socket socket, NatHandler receiver) {
        byte[] buffer = new byte[16384];
        try {
            InputStream in = socket.getInputStream();
            for (int n; (n = in.read(buffer)) != -1; ) {
                receiver.onReceiveData(Arrays.copyOf(buffer, n));
            }
        } catch (IOException e) {
            // dropped, or closed by disConnectDevice
        }
        if (devices.remove(handle, socket)) {
            close(socket);
            receiver.onDisConnect();
        }
    }

    /** A connection to the NAT server that sent the request line and got "OK" back within timeoutMs. */
    private static Socket open(InetSocketAddress address, String request, int timeoutMs) throws IOException {
        Socket socket = new Socket();
        try {
            socket.connect(address, timeoutMs);
            socket.setTcpNoDelay(true);
            socket.setSoTimeout(timeoutMs);
            socket.getOutputStream().write((request + "\n").getBytes(StandardCharsets.US_ASCII));
            StringBuilder answer = new StringBuilder();
            for (int b; (b = socket.getInputStream().read()) != '\n'; ) {
                if (b == -1) {
                    throw new IOException("the NAT server closed the connection");
                }
                answer.append((char) b);
            }
            if (!"OK".equals(answer.toString())) {
                throw new IOException("the NAT server answered " + answer);
            }
            socket.setSoTimeout(0);
            return socket;
        } catch (IOException e) {
            close(socket);
            throw e;
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }
}
