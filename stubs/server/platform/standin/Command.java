/*
 * Stand-in for the platform server (the real one can't be had here): one command as a client sent
 * it, unwrapped from THROUGH when it came wrapped. The server keeps every one for tests to check.
 */
package platform.standin;

import java.util.Arrays;

public final class Command {

    /** dwCmdType of the command (the inner one of a THROUGH packet); NONE (0x100) for the handshake */
    public final int code;
    public final int cmdId;
    public final int protocolVer;
    /** byExtendInfo of the command: 0 none, 1 CMDExtend (52 bytes), 2 CMDTaskExtend (72 bytes) */
    public final int extendInfo;
    /** the command's own sub-header bytes (empty when extendInfo is 0) */
    public final byte[] subHeader;
    /** dwDataLen as the client wrote it */
    public final int dataLen;
    /** the bytes after the sub-header up to the end of the packet; the 64-byte block for the handshake */
    public final byte[] body;
    /** whether it came wrapped in THROUGH (0x210002) */
    public final boolean through;
    /** guidLink, sourceID and destID of the THROUGH CMDExtend, else null */
    public final String link;
    public final String source;
    public final String dest;
    /** AICMDHeader.nCmdType for the analysis group (0x70000), else 0 */
    public final int aiSubCode;

    Command(int code, int cmdId, int protocolVer, int extendInfo, byte[] subHeader, int dataLen, byte[] body,
            boolean through, String link, String source, String dest) {
        this.code = code;
        this.cmdId = cmdId;
        this.protocolVer = protocolVer;
        this.extendInfo = extendInfo;
        this.subHeader = subHeader;
        this.dataLen = dataLen;
        this.body = body;
        this.through = through;
        this.link = link;
        this.source = source;
        this.dest = dest;
        this.aiSubCode = code == Protocol.AI && body.length >= Wire.AI_HEADER ? Wire.int32(body, 0) : 0;
    }

    /** The body of an analysis command after its AICMDHeader. */
    public byte[] aiBody() {
        return Arrays.copyOfRange(body, Math.min(Wire.AI_HEADER, body.length), body.length);
    }

    @Override
    public String toString() {
        return "Command{" + Wire.hex(code) + (aiSubCode != 0 ? "/" + Wire.hex(aiSubCode) : "")
                + (through ? " through to " + dest : "") + ", " + body.length + " bytes}";
    }
}
