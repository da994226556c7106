/*
 * Stand-in for the platform server (the real one can't be had here): what the client's My tab needs of it.
 * - AISUBSCRIPTION (analysis 0x70000 / 0x507), body SubscriptionInfo (8 bytes, 2-byte big-endian fields):
 *   messageType, bsendStatus (1: send face alarms), thumbnailStatus (1: with thumbnails), reserved. The server keeps
 *   it per connection (subscription(session)) and answers AICMDHeader{0x507, 8} + the subscription it now holds.
 * - WXSERVERADDRESS (analysis 0x70000 / 0x2506): int length + JSON {domain, ip_addr, port} of the settings' wxServer,
 *   the official-account service the mini-programs talk to.
 * - The configuration port: an HTTP server (ConfigHttp) on 127.0.0.1, started with the server and stopped with it.
 *   Each client that logs in is told its port right after the login reply, with the push ECMS_REPORT_CONFIG_PORT
 *   (0x104, int nConfigPort).
 *
 * Tests: SettingsCommands.http(server).requests(); SettingsCommands.subscription(server.sessions().get(0)).
 */
package platform.standin;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SettingsCommands {

    /** analysis sub-code of AISUBSCRIPTION */
    public static final int AI_SUBSCRIPTION = 0x507;
    public static final int AI_WX_SERVER_ADDRESS = 0x2506;
    static final int SUBSCRIPTION_SIZE = 8;

    /** the AI subscription of one connection */
    public static final class Subscription {
        public final boolean send;
        public final boolean thumbnail;

        Subscription(boolean send, boolean thumbnail) {
            this.send = send;
            this.thumbnail = thumbnail;
        }

        @Override
        public String toString() {
            return "Subscription{send=" + send + ", thumbnail=" + thumbnail + '}';
        }
    }

    private static final Map<PlatformServer, ConfigHttp> HTTP = new ConcurrentHashMap<>();
    private static final Map<Session, Subscription> SUBSCRIPTIONS = new ConcurrentHashMap<>();

    private SettingsCommands() {
    }

    static void register(PlatformServer server) {
        ConfigHttp http;
        try {
            http = new ConfigHttp(server);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        HTTP.put(server, http);
        server.onAi(AI_SUBSCRIPTION, SettingsCommands::subscribe);
        server.onAi(AI_WX_SERVER_ADDRESS, SettingsCommands::wxServerAddress);
        server.after(Protocol.LOGIN, (session, c) -> {
            if (session.isLoggedIn()) {
                session.push(Protocol.PUSH_CONFIG_PORT, new Wire.Struct(4).i32(http.port()).done());
            }
        });
    }

    /** Stops the HTTP side and forgets the server's connections. */
    static void stop(PlatformServer server) {
        ConfigHttp http = HTTP.remove(server);
        if (http != null) {
            http.stop();
        }
        SUBSCRIPTIONS.keySet().removeIf(session -> session.server() == server);
    }

    /** The configuration port of a running server. */
    public static ConfigHttp http(PlatformServer server) {
        return HTTP.get(server);
    }

    /** The AI subscription the connection last sent; null when it sent none. */
    public static Subscription subscription(Session session) {
        return SUBSCRIPTIONS.get(session);
    }

    static void subscribe(Session session, Command c) throws IOException {
        byte[] info = Arrays.copyOf(c.aiBody(), SUBSCRIPTION_SIZE);
        SUBSCRIPTIONS.put(session, new Subscription(short16(info, 2) != 0, short16(info, 4) != 0));
        session.replyAi(c, info);
    }

    /** WXSERVERADDRESS: int length + JSON {domain, ip_addr, port} of the settings' service */
    static void wxServerAddress(Session session, Command c) throws IOException {
        Settings.WxServer wx = session.server().settings().wxServer;
        JsonObject json = new JsonObject();
        json.addProperty("domain", wx.domain);
        json.addProperty("ip_addr", wx.ip);
        json.addProperty("port", wx.port);
        byte[] text = json.toString().getBytes(StandardCharsets.UTF_8);
        session.replyAi(c, new Wire.Struct(4 + text.length).i32(text.length).bytes(text).done());
    }

    /** a 2-byte big-endian field */
    private static int short16(byte[] data, int offset) {
        return ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
    }
}
