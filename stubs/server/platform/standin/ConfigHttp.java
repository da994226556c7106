/*
 * Stand-in for the platform server (the real one can't be had here): its configuration port, XML over HTTP POST on
 * 127.0.0.1 (a free port; the client learns it from the ECMS_REPORT_CONFIG_PORT push, see SettingsCommands), as the
 * client's password change uses it. Requests: <request version systemType clientType><token/><content>..</content>
 * </request>; answers: <response><status>success|fail</status><content>..</content></response>.
 * - /reqLogin: a new HTTP session: content sessionId ("{GUID}"), token, nonce (32 hex digits).
 * - /doLogin, with that token: content userName = base64(AES-128-ECB/PKCS#7(user name, key = the nonce's first 16
 *   chars)), password = upper-hex MD5(upper-hex MD5(password) + nonce). Answer: authId = base64(AES(a new 16-char
 *   key, key = the first 16 chars of upper-hex MD5(password))), userId (the settings' user id).
 * - /editUserPassword, with that token: content userId, oldPassword and password = base64(AES(upper-hex MD5 of the
 *   password, key = that 16-char key)). The old one must be the current password; the new one becomes it. The server
 *   then keeps only its MD5, as sent (Settings.User.changedMd5), for the TCP login and the config pack's user.
 * A wrong user, password, token or key is answered with status fail.
 */
package platform.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

public final class ConfigHttp {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** one HTTP session, from /reqLogin on */
    private static final class HttpSession {
        String nonce;
        /** the key /doLogin handed out (null until then) */
        String key;
    }

    private final PlatformServer server;
    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, HttpSession> sessions = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    ConfigHttp(PlatformServer server) throws IOException {
        this.server = server;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-standin-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** the paths requested so far, in order */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** upper-hex MD5 of the user's current password */
    public String passwordMd5() {
        return server.settings().user.md5();
    }

    void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        String answer;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer = null;
            } else {
                Document request = parse(exchange.getRequestBody());
                switch (path) {
                    case "/reqLogin":
                        answer = reqLogin();
                        break;
                    case "/doLogin":
                        answer = doLogin(request);
                        break;
                    case "/editUserPassword":
                        answer = editUserPassword(request);
                        break;
                    default:
                        answer = null;
                }
            }
        } catch (Exception e) {
            server.log("HTTP " + path + " failed: " + e);
            answer = response("fail", "");
        }
        byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String reqLogin() {
        HttpSession session = new HttpSession();
        session.nonce = hex(16);
        String token = hex(16);
        sessions.put(token, session);
        return response("success", "<sessionId>" + Wire.randomGuid(RANDOM) + "</sessionId><token>" + token
                + "</token><nonce>" + session.nonce + "</nonce>");
    }

    private String doLogin(Document request) throws GeneralSecurityException {
        HttpSession session = sessions.get(text(request, "token"));
        Settings.User user = server.settings().user;
        if (session == null) {
            return response("fail", "");
        }
        String name = aes(Cipher.DECRYPT_MODE, session.nonce.substring(0, 16), text(request, "userName"));
        String password = ConfigBlock.md5Hex(passwordMd5() + session.nonce);
        if (!user.name.equals(name) || !password.equals(text(request, "password"))) {
            return response("fail", "");
        }
        session.key = hex(8);
        String authId = aes(Cipher.ENCRYPT_MODE, passwordMd5().substring(0, 16), session.key);
        return response("success", "<authId>" + authId + "</authId><userId>" + user.id + "</userId>");
    }

    private String editUserPassword(Document request) throws GeneralSecurityException {
        HttpSession session = sessions.get(text(request, "token"));
        if (session == null || session.key == null || !server.settings().user.id.equals(text(request, "userId"))) {
            return response("fail", "");
        }
        String oldMd5 = aes(Cipher.DECRYPT_MODE, session.key, text(request, "oldPassword"));
        String newMd5 = aes(Cipher.DECRYPT_MODE, session.key, text(request, "password"));
        if (!passwordMd5().equals(oldMd5) || newMd5.isEmpty()) {
            return response("fail", "");
        }
        server.settings().user.changedMd5 = newMd5;
        sessions.remove(text(request, "token"));
        return response("success", "");
    }

    private static String response(String status, String content) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><status>" + status + "</status><content>"
                + content + "</content></response>";
    }

    private static Document parse(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder().parse(in);
    }

    /** the text of the first element of this name, trimmed; "" when there is none */
    private static String text(Document document, String name) {
        NodeList nodes = document.getElementsByTagName(name);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    /** AES-128-ECB with PKCS#7 padding; the key is 16 ASCII chars, the cipher text base64 */
    private static String aes(int mode, String key, String text) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /** upper-case hex of n random bytes */
    private static String hex(int n) {
        byte[] bytes = new byte[n];
        RANDOM.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }
}
