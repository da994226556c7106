/*
 * Stand-in for the platform server (the real one can't be had here): its alarm side.
 *
 * Pushes, built from a node of the settings (a channel, or for ALARMIFNO also a device or server; its id or name):
 * - ALARMIFNO (0xA01), 108 bytes: AlarmStateInfo{int alarmType, GUID nodeID, byte byisAlarm (1 alarm,
 *   0 recovery), 3 reserved} + GPSInfo (16, zeros) + AlarmContentInfo{int tTime (s since 1970),
 *   szAlarmContent[64] (e.g. a plate number)}.
 * - AIUPDATE (0x70003): AICMDHeader{sub-code, length, 0} + for 0x506 (face comparison) and 0x50c (face
 *   detection) int length + FaceVerificationBrief XML of a face event (Face): channel, time, face id, similarity in
 *   thousandths, the album and number of the person matched, face attributes, the snapshot as base64 JPEG. A face
 *   comparison of a server below protocol version 5 is the binary FaceVerificationBriefParam (112 bytes).
 * The server keeps each face event it pushes. The analysis command AIPICTURE (0x70000 / 0x213), body
 * TargetOnAlbumParam (48 bytes: channel, time, face id, ...), is answered with a VerifiedTargetOnAlbumParam of the
 * face event it names: the request, the face attributes (protocol version 5 and above), the snapshot (int length +
 * JPEG), the person's properties (its name as XML from version 5, else a 200-byte block of zeros), and the album
 * photos (int count + count x (int length + JPEG): the person's photo for a comparison, none for a detection); the
 * layout follows the settings' protocol version (the one of the handshake). A request that names no face event
 * pushed fails with 0x1 (no image). A comparison's person is one the server holds in the album (FaceCommands); the
 * snapshot is a small solid square the server draws in the face's colour.
 *
 * Tests: AlarmCommands.pushAlarm(server, "Front door", AlarmCommands.MOTION);
 *        AlarmCommands.pushFace(server, AlarmCommands.FACE_COMPARE, new AlarmCommands.Face("Lobby", 7, "#2E7D32",
 *                new int[][]{{1, 1}}).compared(875, "Staff", "Zhang Wei"), true);
 * By hand: an "alarms" list in the settings file, each entry pushed to every client that logs in (a face event with
 * the fields of Face):
 *   "alarms": [{"channel": "Front door", "type": 1, "afterSeconds": 5, "everySeconds": 30},
 *              {"channel": "Lobby", "aiSubCode": 1286, "afterSeconds": 8, "faceId": 7, "snapshot": "#2E7D32",
 *               "attributes": [[1, 1], [7, 2], [14, 3810]], "similarity": 875, "album": "Staff",
 *               "target": "Zhang Wei"}]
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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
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
    /** AIPICTURE of no face event pushed */
    static final int NO_IMAGE = 0x1;

    /** a face event: the face the analysis server saw and, for a comparison, the person it matched */
    public static class Face {
        /** the channel (id or name) */
        public String channel;
        public int faceId;
        /** the colour of the snapshot ("#RRGGBB") */
        public String snapshot;
        /** the face attributes (type, value), e.g. {1, 1} male, {7, 2} no mask, {14, 3810} 38.1 degrees */
        public int[][] attributes = {};
        /** a comparison's similarity (thousandths), album (id or name) and person in it (name) */
        public int similarity;
        public String album;
        public String target;

        public Face() {
        }

        public Face(String channel, int faceId, String snapshot, int[][] attributes) {
            this.channel = channel;
            this.faceId = faceId;
            this.snapshot = snapshot;
            this.attributes = attributes;
        }

        public Face compared(int similarity, String album, String target) {
            this.similarity = similarity;
            this.album = album;
            this.target = target;
            return this;
        }
    }

    /** a face event pushed: its face, channel, time and the person matched (null for a detection) */
    private static final class Pushed {
        final Face face;
        final String channelId;
        final int time;
        final FaceCommands.Person person;

        Pushed(Face face, String channelId, int time, FaceCommands.Person person) {
            this.face = face;
            this.channelId = channelId;
            this.time = time;
            this.person = person;
        }
    }

    private static final Map<PlatformServer, List<Pushed>> PUSHED = new ConcurrentHashMap<>();

    /** one entry of the settings file's "alarms" list (the node's id or name in channel) */
    static final class Planned extends Face {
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
        PUSHED.put(server, new CopyOnWriteArrayList<>());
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

    static void stop(PlatformServer server) {
        PUSHED.remove(server);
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
                    session.push(Protocol.PUSH_AI, face(session.server(), p.aiSubCode, p, now(), true));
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

    /** Pushes a face event (AIUPDATE, FACE_COMPARE or FACE_DETECT), now, with or without its snapshot. */
    public static void pushFace(PlatformServer server, int subCode, Face face, boolean withImage) throws IOException {
        server.push(Protocol.PUSH_AI, face(server, subCode, face, now(), withImage));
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

    /**
     * The AIUPDATE body of a face event, which the server keeps (a comparison with the person of its album); the
     * layout follows the settings' protocol version.
     */
    static byte[] face(PlatformServer server, int subCode, Face f, int timeSeconds, boolean withImage) {
        Settings s = server.settings();
        Settings.Channel c = channel(s, f.channel);
        boolean compare = subCode == FACE_COMPARE;
        FaceCommands.Person person = compare ? FaceCommands.person(server, f.album, f.target) : null;
        Settings.Album album = person == null ? null
                : s.albums.stream().filter(a -> a.id.equalsIgnoreCase(person.album)).findFirst().get();
        int number = person == null ? 0 : FaceCommands.persons(server).indexOf(person) + 1;
        int similarity = compare ? f.similarity : 0;
        PUSHED.get(server).add(new Pushed(f, c.id, timeSeconds, person));
        if (compare && s.protocolVersion < 5) {
            byte[] brief = new Wire.Struct(16 + 12 + 16 + 4 + 64)
                    .guid(c.id).i32(timeSeconds).i32(f.faceId).i32(similarity)
                    .guid(album.id).i32(number).text(album.name, 64)
                    .done();
            return Wire.aiData(subCode, brief);
        }
        StringBuilder xml = new StringBuilder("<FaceVerificationBrief>")
                .append("<ChnlGUID>").append(c.id).append("</ChnlGUID>")
                .append("<ChnlTime>").append(timeSeconds).append("</ChnlTime>")
                .append("<FaceID>").append(f.faceId).append("</FaceID>")
                .append("<Similarity>").append(similarity).append("</Similarity>")
                .append("<OrgGuid>").append(album == null ? "" : album.id).append("</OrgGuid>")
                .append("<UserId>").append(number).append("</UserId>")
                .append("<AlbumName>").append(album == null ? "" : album.name).append("</AlbumName>")
                .append("<FaceAttributeInfoLst>");
        for (int[] attr : f.attributes) {
            xml.append("<FaceAttributeInfo><AttrType>").append(attr[0]).append("</AttrType><AttriValue>")
                    .append(attr[1]).append("</AttriValue></FaceAttributeInfo>");
        }
        xml.append("</FaceAttributeInfoLst>");
        if (withImage) {
            byte[] jpeg = jpeg(Integer.decode(f.snapshot));
            xml.append("<ImageDataInfo><Data>").append(Base64.getEncoder().encodeToString(jpeg))
                    .append("</Data><DataLen>").append(jpeg.length).append("</DataLen></ImageDataInfo>");
        }
        xml.append("</FaceVerificationBrief>");
        return Wire.aiData(subCode, xmlParam(xml.toString()));
    }

    /** AIPICTURE: the snapshot (and for a comparison the person's photo) of the face event the request names. */
    static void picture(Session session, Command c) throws IOException {
        Settings s = session.server().settings();
        byte[] request = java.util.Arrays.copyOf(c.aiBody(), TARGET_ON_ALBUM_SIZE);
        String channelId = Wire.guidString(request, 0);
        Pushed pushed = PUSHED.get(session.server()).stream().filter(p -> p.channelId.equalsIgnoreCase(channelId)
                && p.time == Wire.int32(request, 16) && p.face.faceId == Wire.int32(request, 20))
                .findFirst().orElse(null);
        if (pushed == null) {
            session.fail(c, NO_IMAGE, channelId);
            return;
        }
        int[][] attributes = pushed.face.attributes;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(request, 0, request.length);
        if (s.protocolVersion >= 5) {
            Wire.Struct attrs = new Wire.Struct(4 + 8 * attributes.length).i32(attributes.length);
            for (int[] attr : attributes) {
                attrs.i32(attr[0]).i32(attr[1]);
            }
            body.write(attrs.done(), 0, 4 + 8 * attributes.length);
        }
        write(body, image(jpeg(Integer.decode(pushed.face.snapshot))));
        if (s.protocolVersion >= 5) {
            write(body, xmlParam("<TargetPropertyInfo><Name>" + (pushed.person != null ? pushed.person.name : "")
                    + "</Name></TargetPropertyInfo>"));
        } else {
            write(body, new byte[OLD_TARGET_PROPERTY_SIZE]);
        }
        if (pushed.person != null) {
            write(body, new Wire.Struct(4).i32(1).done());
            write(body, image(pushed.person.photo));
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
