/*
 * Stand-in for the platform server (the real one can't be had here): its alarm side.
 *
 * Pushes, built from a node of the settings (a channel, or for ALARMIFNO also a device or server; its id or name):
 * - ALARMIFNO (0xA01), 108 bytes: AlarmStateInfo{int alarmType, GUID nodeID, byte byisAlarm (1 alarm,
 *   0 recovery), 3 reserved} + GPSInfo (16, zeros) + AlarmContentInfo{int tTime (s since 1970),
 *   szAlarmContent[64] (e.g. a plate number)}.
 * - AIUPDATE (0x70003): AICMDHeader{sub-code, length, 0} + for 0x506 (face comparison) and 0x50c (face
 *   detection) int length + FaceVerificationBrief XML (channel, time, face id, similarity in thousandths,
 *   the first album of the settings, face attributes, the snapshot as base64 JPEG). A face comparison
 *   of a server below protocol version 5 is the binary FaceVerificationBriefParam (112 bytes).
 * The analysis command AIPICTURE (0x70000 / 0x213), body TargetOnAlbumParam (48 bytes), is answered
 * with a VerifiedTargetOnAlbumParam: the request, the face attributes (protocol version 5 and above),
 * the snapshot (int length + JPEG), the target's properties (XML from version 5, else a fixed 200-byte
 * block), and the album photos (int count + count x (int length + JPEG); one photo for a comparison,
 * none for a detection); the layout follows the settings' protocol version (the one of the handshake).
 * The JPEGs are small solid squares the server draws itself (SNAPSHOT_RGB, ALBUM_RGB).
 *
 * Tests: AlarmCommands.pushAlarm(server, "Front door", AlarmCommands.MOTION);
 *        AlarmCommands.pushFace(server, "Lobby", AlarmCommands.FACE_COMPARE, true);
 * By hand: an "alarms" list in the settings file, each entry pushed to every client that logs in:
 *   "alarms": [{"channel": "Front door", "type": 1, "afterSeconds": 5, "everySeconds": 30},
 *              {"channel": "Lobby", "aiSubCode": 1286, "afterSeconds": 8}]
 */
package platform.standin;


import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

public final class AlarmCommands {

    /** ALARMIFNO alarm types (see the client's portal_alarm_type table) */
    public static final int MOTION = 0x01;
    public static final int VIDEO_LOSS = 0x02;
    public static final int SENSOR = 0x05;
    public static final int LINE_CROSSING = 0x07;
    public static final int PLATE = 0x15;

    /** AIUPDATE sub-codes */
    public static final int FACE_COMPARE = 0x506;
    public static final int FACE_DETECT = 0x50c;
    /** analysis sub-code of AIPICTURE */
    public static final int AI_PICTURE = 0x213;

    public static final int ALARM_SIZE = 24 + 16 + 68;
    static final int TARGET_ON_ALBUM_SIZE = 48;
    static final int OLD_TARGET_PROPERTY_SIZE = 200;

    /** colours of the snapshot and of the album photo the server draws */
    public static final int SNAPSHOT_RGB = 0x2E7D32;
    public static final int ALBUM_RGB = 0x1565C0;

    /** the face attributes the server reports (type, value): male, no mask, 38.1 degrees */
    public static final int[][] FACE_ATTRIBUTES = {{1, 1}, {7, 2}, {14, 3810}};
    /** similarity of a face comparison, thousandths */
    public static final int SIMILARITY = 875;
    public static final int FACE_ID = 7;
    public static final int TARGET_ID = 3;
    public static final String TARGET_NAME = "Visitor 3";

    /** one entry of the settings file's "alarms" list */
    static final class Planned {
        /** the node (id or name) */
        String channel;
        int type = MOTION;
        /** 0: an ALARMIFNO of type; else an AIUPDATE with this sub-code */
        int aiSubCode;
        int afterSeconds = 5;
        /** 0: once */
        int everySeconds;
    }

    static final class Planning {
        List<Planned> alarms = new ArrayList<>();
    }

    private AlarmCommands() {
    }

    static void register(PlatformServer server) {
        server.onAi(AI_PICTURE, AlarmCommands::picture);
        List<Planned> planned = planned();
        if (!planned.isEmpty()) {
            ScheduledThreadPoolExecutor timer = PlatformServer.timer("platform-standin-alarms");
            timer.setKeepAliveTime(1, TimeUnit.SECONDS);
            timer.allowCoreThreadTimeOut(true);
            // after the client's READY (the config pack it needs to name the alarm's source) the plan starts
            server.after(Protocol.READY, (session, c) -> {
                for (Planned p : planned) {
                    plan(timer, session, p);
                }
            });
        }
    }

    /** The "alarms" list of the settings file (Settings.load()'s file), empty when there is none. */
    static List<Planned> planned() {
        Planning planning = Settings.part(Planning.class);
        return planning == null || planning.alarms == null ? new ArrayList<>() : planning.alarms;
    }

    private static void plan(ScheduledThreadPoolExecutor timer, Session session, Planned p) {
        Settings s = session.server().settings();
        AtomicReference<ScheduledFuture<?>> task = new AtomicReference<>();
        Runnable push = () -> {
            try {
                if (p.aiSubCode != 0) {
                    session.push(Protocol.PUSH_AI, face(s, p.channel, p.aiSubCode, now(), true));
                } else {
                    session.push(Protocol.PUSH_ALARM, alarm(s, p.channel, p.type, true, now(), ""));
                }
            } catch (IOException e) {
                // the client is gone: its plan ends
                if (task.get() != null) {
                    task.get().cancel(false);
                }
            }
        };
        task.set(p.everySeconds > 0
                ? timer.scheduleAtFixedRate(push, p.afterSeconds, p.everySeconds, TimeUnit.SECONDS)
                : timer.schedule(push, p.afterSeconds, TimeUnit.SECONDS));
    }

    /** Pushes an alarm (ALARMIFNO) of a node of the settings (a channel, device or server), raised now, to every logged-in client. */
    public static void pushAlarm(PlatformServer server, String node, int alarmType) throws IOException {
        server.push(Protocol.PUSH_ALARM, alarm(server.settings(), node, alarmType, true, now(), ""));
    }

    /** Pushes a face event (AIUPDATE, FACE_COMPARE or FACE_DETECT) of a channel, now, with or without its snapshot. */
    public static void pushFace(PlatformServer server, String channel, int subCode, boolean withImage) throws IOException {
        server.push(Protocol.PUSH_AI, face(server.settings(), channel, subCode, now(), withImage));
    }

    /**
     * The ALARMIFNO body for a node of the settings: a channel, device or server, by id or name (an id the settings do
     * not hold is sent as it is).
     */
    public static byte[] alarm(Settings s, String node, int alarmType, boolean isAlarm, int timeSeconds, String content) {
        return new Wire.Struct(ALARM_SIZE)
                .i32(alarmType).guid(nodeId(s, node)).i8(isAlarm ? 1 : 0).zeros(3)
                .zeros(16)
                .i32(timeSeconds).text(content, 64)
                .done();
    }

    /** The AIUPDATE body of a face event of a channel; the layout follows the settings' protocol version. */
    public static byte[] face(Settings s, String channel, int subCode, int timeSeconds, boolean withImage) {
        Settings.Channel c = channel(s, channel);
        boolean compare = subCode == FACE_COMPARE;
        Settings.Album album = compare && !s.albums.isEmpty() ? s.albums.get(0) : null;
        if (compare && s.protocolVersion < 5) {
            byte[] brief = new Wire.Struct(16 + 12 + 16 + 4 + 64)
                    .guid(c.id).i32(timeSeconds).i32(FACE_ID).i32(SIMILARITY)
                    .guid(album == null ? null : album.id).i32(TARGET_ID).text(album == null ? "" : album.name, 64)
                    .done();
            return Wire.aiData(subCode, brief);
        }
        StringBuilder xml = new StringBuilder("<FaceVerificationBrief>")
                .append("<ChnlGUID>").append(c.id).append("</ChnlGUID>")
                .append("<ChnlTime>").append(timeSeconds).append("</ChnlTime>")
                .append("<FaceID>").append(FACE_ID).append("</FaceID>")
                .append("<Similarity>").append(compare ? SIMILARITY : 0).append("</Similarity>")
                .append("<OrgGuid>").append(album == null ? "" : album.id).append("</OrgGuid>")
                .append("<UserId>").append(compare ? TARGET_ID : 0).append("</UserId>")
                .append("<AlbumName>").append(album == null ? "" : album.name).append("</AlbumName>")
                .append("<FaceAttributeInfoLst>");
        for (int[] attr : FACE_ATTRIBUTES) {
            xml.append("<FaceAttributeInfo><AttrType>").append(attr[0]).append("</AttrType><AttriValue>")
                    .append(attr[1]).append("</AttriValue></FaceAttributeInfo>");
        }
        xml.append("</FaceAttributeInfoLst>");
        if (withImage) {
            byte[] jpeg = jpeg(SNAPSHOT_RGB);
            xml.append("<ImageDataInfo><Data>").append(Base64.getEncoder().encodeToString(jpeg))
                    .append("</Data><DataLen>").append(jpeg.length).append("</DataLen></ImageDataInfo>");
        }
        xml.append("</FaceVerificationBrief>");
        return Wire.aiData(subCode, xmlParam(xml.toString()));
    }

    /** AIPICTURE: the snapshot (and for a comparison the album photo) of the face the request names. */
    static void picture(Session session, Command c) throws IOException {
        Settings s = session.server().settings();
        byte[] request = java.util.Arrays.copyOf(c.aiBody(), TARGET_ON_ALBUM_SIZE);
        int similarity = Wire.int32(request, 24);
        int targetId = Wire.int32(request, 44);
        boolean compare = similarity != 0 || targetId != 0;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(request, 0, request.length);
        if (s.protocolVersion >= 5) {
            Wire.Struct attrs = new Wire.Struct(4 + 8 * FACE_ATTRIBUTES.length).i32(FACE_ATTRIBUTES.length);
            for (int[] attr : FACE_ATTRIBUTES) {
                attrs.i32(attr[0]).i32(attr[1]);
            }
            body.write(attrs.done(), 0, 4 + 8 * FACE_ATTRIBUTES.length);
        }
        write(body, image(jpeg(SNAPSHOT_RGB)));
        if (s.protocolVersion >= 5) {
            write(body, xmlParam("<TargetPropertyInfo><Name>" + (compare ? TARGET_NAME : "") + "</Name><Gender>1</Gender>"
                    + "</TargetPropertyInfo>"));
        } else {
            write(body, new byte[OLD_TARGET_PROPERTY_SIZE]);
        }
        if (compare) {
            write(body, new Wire.Struct(4).i32(1).done());
            write(body, image(jpeg(ALBUM_RGB)));
        } else {
            write(body, new Wire.Struct(4).i32(0).done());
        }
        session.replyAi(c, body.toByteArray());
    }

    /** A 16 x 16 JPEG of one colour (0xRRGGBB). */
    public static byte[] jpeg(int rgb) {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 16, 16);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (!ImageIO.write(image, "jpg", out)) {
                throw new IllegalStateException("no JPEG writer");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The channel of the settings with this id or name. */
    public static Settings.Channel channel(Settings s, String idOrName) {
        for (Settings.Device d : s.devices) {
            for (Settings.Channel c : d.channels) {
                if (c.id.equalsIgnoreCase(idOrName) || c.name.equals(idOrName)) {
                    return c;
                }
            }
        }
        throw new IllegalArgumentException("no channel " + idOrName + " in the settings");
    }

    /** The id of the channel, device or server of the settings with this id or name; else the text itself. */
    static String nodeId(Settings s, String idOrName) {
        List<Settings.Node> nodes = new ArrayList<>(s.servers);
        for (Settings.Device d : s.devices) {
            nodes.add(d);
            nodes.addAll(d.channels);
        }
        for (Settings.Node n : nodes) {
            if (n.id.equalsIgnoreCase(idOrName) || n.name.equals(idOrName)) {
                return n.id;
            }
        }
        return idOrName;
    }

    /** int length + the bytes of the text (XMLParam) */
    private static byte[] xmlParam(String xml) {
        byte[] text = xml.getBytes(StandardCharsets.UTF_8);
        return new Wire.Struct(4 + text.length).i32(text.length).bytes(text).done();
    }

    /** ImageData: int length + the bytes */
    private static byte[] image(byte[] jpeg) {
        return new Wire.Struct(4 + jpeg.length).i32(jpeg.length).bytes(jpeg).done();
    }

    private static void write(ByteArrayOutputStream out, byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000L);
    }
}
