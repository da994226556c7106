/*
 * Holds one process-wide authentication state, reached through getInstance: a session id, a
 * sequence number, a stored digest and two flags. A caller sets the sequence before calling
 * verifyDigest. verifyDigest hashes the password hash with that sequence through EncodeUtil and
 * compares the bytes with the server's digest. The value -1 marks an unset id or sequence. reset
 * returns every field except the password flag to its start value and drops the shared instance.
 */
package com.zalvoto.f_tvt_security.auth;

import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_security.crypto.EncodeUtil;

import java.util.Arrays;

public class AuthSession {


    /**
     * Cleared by reset, so the next getInstance call builds a new object while references taken
     * earlier keep the reset one.
     */
    private static AuthSession instance;
    /** 会话ID **/
    private int sessionId = -1;
    /** 序号 **/
    private int sequence = -1;
    private byte[] digest = null;
    private boolean isVerified = false;
    /** Whether the server keeps this user's password in encoded form (see ConfigPack). */
    private boolean isEncryptedPassword = false;

    private AuthSession() {
    }

    public static AuthSession getInstance() {
        if (instance == null) {
            synchronized (AuthSession.class) {

                if (instance == null) {
                    instance = new AuthSession();
                }
            }
        }
        return instance;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionId() {
        return sessionId;
    }

    public byte[] getDigest() {
        return digest;
    }

    public boolean isVerified() {
        return isVerified;
    }

    /**
     * Both 0 and the -1 default count as no session.
     */
    public synchronized boolean isValid() {
        return sessionId > 0;
    }

    /**
     * Checks the given digest against the SHA-1 of the MD5 hash of passwordHash
     * followed by the current sequence number.
     */
    public boolean verifyDigest(String passwordHash, byte[] serverDigest) {
        byte[] result = new byte[0];
        // Uses the sequence held now, so setSequence must come first; with sequence 7 the hashed
        // text is the 32-char upper-case MD5 hex followed by 00000007.
        String hash = EncodeUtil.md5Hash(passwordHash, sequence);
        try {
            result = EncodeUtil.sha1Bytes(hash);
        } catch (Exception e) {
            Logger.log("SHA1 error:" + e.getMessage());
        }
        // Arrays.equals compares contents, and a null serverDigest never matches the computed
        // bytes.
        if (Arrays.equals(serverDigest, result)) {
            Logger.log("mClientDigest 校验ok");
            return true;
        }
        return false;
    }

    public int getSequence() {
        return sequence;
    }

    public void setDigest(byte[] digest) {
        this.digest = digest;
    }

    public void reset() {
        digest = null;
        sequence = -1;
        sessionId = -1;
        instance = null;
        isVerified = false;
    }

    public void setVerified(boolean verified) {
        isVerified = verified;
    }

    public boolean isEncryptedPassword() {
        return isEncryptedPassword;
    }

    public void setEncryptedPassword(boolean encryptedPassword) {
        isEncryptedPassword = encryptedPassword;
    }
}
