/*
 * Stand-in for the platform server (the real one can't be had here): one client connection.
 * First the handshake: the client sends a raw 64-byte DeviceTypeInfo ("head", productSeries,
 * producttype, netprotrocolver, ...), the server answers one raw 64-byte block of the same layout
 * with its protocol version @12 and a 3-byte login nonce @45. Then frames both ways:
 * DataHeader{0x31313131, iLen}; iLen 0 = heartbeat (echoed), else CMDHeader + sub-header + data;
 * replies to a command go out as its code + 0x10000000 (failure: + 0x20000000 with
 * ErrorResultBean{int dwResult, GUID nodeID}), long ones as combined parts (iLen -1).
 */
package platform.standin;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public final class Session {

    /** "head", the headFlag of the handshake block */
    static final int HANDSHAKE_FLAG = 0x64616568;
    static final int HANDSHAKE_SIZE = 64;
    /** cmdProtocolVer of the server's own packets (pushes) */
    static final int CMD_PROTOCOL_VER = 7;

    private static final SecureRandom RANDOM = new SecureRandom();

    private final PlatformServer server;
    private final Socket socket;
    private final OutputStream out;
    private final Thread thread;
    private final int loginNonce = 1 + RANDOM.nextInt(0xFFFFFF);
    private final AtomicInteger heartbeats = new AtomicInteger();
    private final AtomicInteger cmdIds = new AtomicInteger(0x100);

    private volatile boolean loggedIn;
    private volatile String userName;
    private volatile int clientNonce;
    private volatile String clientNode;
    private volatile byte[] sessionKey;

    Session(PlatformServer server, Socket socket, int number) throws IOException {
        this.server = server;
        this.socket = socket;
        this.out = socket.getOutputStream();
        this.thread = new Thread(this::run, "platform-standin-session-" + number);
        this.thread.setDaemon(true);
    }

    void start() {
        thread.start();
    }

    private void run() {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            byte[] hello = new byte[HANDSHAKE_SIZE];
            in.readFully(hello);
            server.record(new Command(Protocol.NONE, 0, 0, 0, new byte[0], hello.length, hello, false,
                    null, null, null));
            if (Wire.int32(hello, 0) != HANDSHAKE_FLAG) {
                throw new IOException("handshake without the \"head\" flag");
            }
            write(handshakeReply(hello));
            while (true) {
                byte[] head = new byte[Wire.DATA_HEADER];
                in.readFully(head);
                int flag = Wire.int32(head, 0);
                int iLen = Wire.int32(head, 4);
                if (flag != Wire.HEAD_FLAG || iLen < 0 || iLen > 32 * 1024 * 1024) {
                    throw new IOException("bad DataHeader " + Wire.hex(flag) + "/" + iLen);
                }
                if (iLen == 0) {
                    heartbeats.incrementAndGet();
                    write(Wire.dataHeader(0));
                    continue;
                }
                byte[] packet = new byte[iLen];
                in.readFully(packet);
                server.dispatch(this, parse(packet, false, null, null, null));
            }
        } catch (EOFException | SocketException e) {
            // the client closed the connection, or stop() did
        } catch (Exception e) {
            server.log("session closed: " + e);
        } finally {
            close();
            server.closed(this);
        }
    }

    /**
     * The server's 64-byte block: int headFlag, productSeries, producttype, netprotrocolver,
     * configver, devID, encryptType, encryptParam, msgType, ptzType; byte customMsgExt, byReserve[2],
     * transportEncryptType, loginEncrypt, loginNonce[3]; 4 reserved ints.
     */
    private byte[] handshakeReply(byte[] hello) {
        return new Wire.Struct(HANDSHAKE_SIZE)
                .i32(HANDSHAKE_FLAG)
                .i32(Wire.int32(hello, 4)) // the product series the client named
                .i32(Protocol.NODE_AUTH)
                .i32(server.settings().protocolVersion)
                .zeros(6 * 4)
                .i8(0)
                .zeros(2)
                .i8(1) // transportEncryptType: the config pack comes encrypted
                .i8(1) // loginEncrypt: the login uses the nonce
                .i8(loginNonce).i8(loginNonce >> 8).i8(loginNonce >> 16)
                .zeros(4 * 4)
                .done();
    }

    /** A packet (CMDHeader + sub-header + data) as a Command; a THROUGH packet gives its inner command. */
    private Command parse(byte[] p, boolean through, String link, String source, String dest) throws IOException {
        if (p.length < Wire.CMD_HEADER) {
            throw new IOException("packet of " + p.length + " bytes");
        }
        ByteBuffer h = Wire.read(p, 0, Wire.CMD_HEADER);
        int extend = h.get();
        h.get();
        int protocolVer = h.getShort();
        int cmdId = h.getInt();
        int code = h.getInt();
        int dataLen = h.getInt();
        int subLen = extend == 1 ? Wire.CMD_EXTEND : extend == 2 ? Wire.CMD_TASK_EXTEND : 0;
        int dataStart = Math.min(p.length, Wire.CMD_HEADER + subLen);
        byte[] sub = Arrays.copyOfRange(p, Wire.CMD_HEADER, dataStart);
        byte[] data = Arrays.copyOfRange(p, dataStart, p.length);
        if (code == Protocol.THROUGH && !through && sub.length == Wire.CMD_EXTEND) {
            // CMDExtend: byte byDirect, 3 pad, guidLink @4, sourceID @20, destID @36
            link = Wire.guidString(sub, 4);
            source = Wire.guidString(sub, 20);
            dest = Wire.guidString(sub, 36);
            if (data.length >= Wire.DATA_HEADER + Wire.CMD_HEADER && Wire.int32(data, 0) == Wire.HEAD_FLAG) {
                int innerLen = Math.min(Wire.int32(data, 4), data.length - Wire.DATA_HEADER);
                return parse(Arrays.copyOfRange(data, Wire.DATA_HEADER, Wire.DATA_HEADER + innerLen), true, link, source, dest);
            }
            // raw data (the talk stream) travels in THROUGH without an inner frame
            through = true;
        }
        return new Command(code, cmdId, protocolVer, extend, sub, dataLen, data, through, link, source, dest);
    }

    /** Success reply to c: its code + 0x10000000, no sub-header. */
    public void reply(Command c, byte[] data) throws IOException {
        send(c.code + Protocol.REPLY_OK, c.protocolVer, c.cmdId, null, data);
    }

    /** Success reply to an analysis command: AICMDHeader{its sub-code, body length} + body. */
    public void replyAi(Command c, byte[] body) throws IOException {
        reply(c, Wire.aiData(c.aiSubCode, body));
    }

    /** Failure reply to c: its code + 0x20000000, ErrorResultBean{dwResult, nodeID}. */
    public void fail(Command c, int error, String nodeId) throws IOException {
        byte[] result = new Wire.Struct(20).i32(error).guid(nodeId).done();
        send(c.code + Protocol.REPLY_FAIL, c.protocolVer, c.cmdId, null, result);
    }

    /**
     * Success reply to c as a combined packet: the packet (CMDHeader + data) cut into parts of at most
     * partSize bytes, each sent as DataHeader{iLen -1} + ComibineBean{dwLen, dwIndex 1..N,
     * dwTotalPack N, dwTotalLen} + the part.
     */
    public void replyInParts(Command c, byte[] data, int partSize) throws IOException {
        byte[] packet = Wire.packet(c.code + Protocol.REPLY_OK, c.protocolVer, c.cmdId, null, data);
        int size = Math.max(Wire.CMD_HEADER, partSize);
        int total = (packet.length + size - 1) / size;
        for (int i = 0; i < total; i++) {
            int from = i * size;
            int len = Math.min(size, packet.length - from);
            byte[] part = new Wire.Struct(Wire.DATA_HEADER + Wire.COMBINE_HEADER + len)
                    .i32(Wire.HEAD_FLAG).i32(-1)
                    .i32(len).i32(i + 1).i32(total).i32(packet.length)
                    .bytes(Arrays.copyOfRange(packet, from, from + len))
                    .done();
            write(part);
        }
    }

    /** A push: a plain frame with the given code and body. */
    public void push(int code, byte[] body) throws IOException {
        send(code, CMD_PROTOCOL_VER, cmdIds.incrementAndGet(), null, body);
    }

    /** One frame: DataHeader + CMDHeader (byExtendInfo from the sub-header's length) + sub-header + data. */
    public void send(int code, int protocolVer, int cmdId, byte[] subHeader, byte[] data) throws IOException {
        write(Wire.frame(Wire.packet(code, protocolVer, cmdId, subHeader, data)));
    }

    /** Writes bytes in one piece; writes of several threads don't interleave. */
    public synchronized void write(byte[] bytes) throws IOException {
        out.write(bytes);
        out.flush();
    }

    void loggedIn(String userName, int clientNonce, String clientNode, byte[] sessionKey) {
        this.userName = userName;
        this.clientNonce = clientNonce;
        this.clientNode = clientNode;
        this.sessionKey = sessionKey;
        this.loggedIn = true;
    }

    /** Closes the connection at once (a reset, as when the server dies). */
    void abort() {
        try {
            socket.setSoLinger(true, 0);
        } catch (IOException ignored) {
            // closing anyway
        }
        close();
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    void join(long millis) throws InterruptedException {
        thread.join(millis);
    }

    public PlatformServer server() {
        return server;
    }

    /** the 3-byte nonce of the handshake (the client's session id) */
    public int loginNonce() {
        return loginNonce;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String userName() {
        return userName;
    }

    /** the client's nonce from its LoginRequest */
    public int clientNonce() {
        return clientNonce;
    }

    /** the node id the login gave the client (its sourceID in THROUGH packets) */
    public String clientNode() {
        return clientNode;
    }

    /** the 16-byte session (transport) key sent at login */
    public byte[] sessionKey() {
        return sessionKey == null ? null : sessionKey.clone();
    }

    /** heartbeats received from the client (each one is echoed) */
    public int heartbeats() {
        return heartbeats.get();
    }

    @Override
    public String toString() {
        return "Session{" + socket.getRemoteSocketAddress() + (loggedIn ? ", " + userName : "") + '}';
    }
}
