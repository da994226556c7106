/*
 * Stand-in for the platform server (the real one can't be had here): the authentication commands.
 *
 * LOGIN (0x101), body LoginRequest (744 bytes): int nodeType @0, nodeID @4, destNodeID @20,
 * username[64] @36 (XOR-ed with the decimal digits of the login nonce, padded with those digits),
 * password[64] @100 (SHA-1 of upper-hex MD5(password) + %08d login nonce), ... int clientNonce @712.
 * Reply (132 bytes): remoteNodeID, int remoteNodeType, name[28], clientDigest[20] (SHA-1 of
 * upper-hex MD5(password) + %08d clientNonce), transportEncryptKey[16] (the session key, AES-256-ECB
 * with the 32 ASCII bytes of upper-hex MD5(password) as key), nodeID (the client's node),
 * guidPCSerial, sysRSUSerial. A wrong user or password (the user's current one, Settings.User.md5()) fails
 * with 0x24.
 *
 * READY (0x102), body ReadyInfo (20 bytes): uniqueIdentifier, byte bNeedCfgPack, 3 reserved.
 * Reply, in combined parts: "ZZZ_" + int unzipped length + AES-128-ECB(session key,
 * PKCS#7(zlib(config block))).
 */
package platform.standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class AuthCommands {

    static final int LOGIN_REQUEST_SIZE = 744;
    static final int LOGIN_RESPONSE_SIZE = 132;

    private static final SecureRandom RANDOM = new SecureRandom();

    private AuthCommands() {
    }

    static void register(PlatformServer server) {
        server.on(Protocol.LOGIN, AuthCommands::login);
        server.on(Protocol.READY, AuthCommands::ready);
    }

    static void login(Session session, Command c) throws java.io.IOException {
        Settings s = session.server().settings();
        byte[] b = c.body;
        String userName = b.length >= LOGIN_REQUEST_SIZE ? unXor(Arrays.copyOfRange(b, 36, 100), session.loginNonce()) : "";
        byte[] password = b.length >= LOGIN_REQUEST_SIZE ? Arrays.copyOfRange(b, 100, 164) : new byte[0];
        String md5 = s.user.md5();
        byte[] expected = Arrays.copyOf(sha1(md5 + String.format("%08d", session.loginNonce())), 64);
        if (!userName.equals(s.user.name) || !Arrays.equals(password, expected)) {
            session.fail(c, Protocol.ERR_PASSWORD, s.platform.id);
            return;
        }
        int clientNonce = Wire.int32(b, 712);
        byte[] sessionKey = new byte[16];
        RANDOM.nextBytes(sessionKey);
        String clientNode = Wire.randomGuid(RANDOM);
        byte[] reply = new Wire.Struct(LOGIN_RESPONSE_SIZE)
                .guid(s.platform.id)
                .i32(Protocol.NODE_AUTH)
                .text(s.platform.name, 28)
                .bytes(sha1(md5 + String.format("%08d", clientNonce)))
                .bytes(aesEcb(md5.getBytes(StandardCharsets.US_ASCII), sessionKey))
                .guid(clientNode)
                .guid(null)
                .guid(null)
                .done();
        session.loggedIn(userName, clientNonce, clientNode, sessionKey);
        session.reply(c, reply);
    }

    static void ready(Session session, Command c) throws java.io.IOException {
        Settings s = session.server().settings();
        if (!session.isLoggedIn()) {
            session.fail(c, Protocol.ERR_NO_AUTH, s.platform.id);
            return;
        }
        boolean needConfigPack = c.body.length > 16 && c.body[16] != 0;
        if (!needConfigPack) {
            session.reply(c, new byte[0]);
            return;
        }
        session.replyInParts(c, configPack(ConfigBlock.full(s), session.sessionKey()), s.configPackPartSize);
    }

    /** "ZZZ_" + int unzipped length + AES-128-ECB(key, PKCS#7(zlib(block))) */
    static byte[] configPack(byte[] block, byte[] key) {
        Deflater deflater = new Deflater();
        deflater.setInput(block);
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            zipped.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        byte[] head = new Wire.Struct(8).bytes("ZZZ_".getBytes(StandardCharsets.US_ASCII)).i32(block.length).done();
        return Wire.concat(head, aesEcb(key, pkcs7(zipped.toByteArray())));
    }

    /** The user name from the XOR-ed field: each char XOR the nonce's decimal digit at its position, up to the first NUL. */
    static String unXor(byte[] field, int nonce) {
        String digits = String.valueOf(nonce);
        String sent = new String(field, StandardCharsets.UTF_8);
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < sent.length(); i++) {
            char ch = (char) (sent.charAt(i) ^ digits.charAt(i % digits.length()));
            if (ch == 0) {
                break;
            }
            name.append(ch);
        }
        return name.toString();
    }

    static byte[] sha1(String text) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** AES/ECB without padding (16-byte key: AES-128, 32-byte key: AES-256); data is a multiple of 16 */
    static byte[] aesEcb(byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] pkcs7(byte[] data) {
        int pad = 16 - data.length % 16;
        byte[] out = Arrays.copyOf(data, data.length + pad);
        Arrays.fill(out, data.length, out.length, (byte) pad);
        return out;
    }
}
