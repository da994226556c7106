/*
 * Stand-in for the platform server (the real one can't be had here): the analysis server's face albums and the
 * persons in them: those of the settings' albums (with a photo the server draws) and those added.
 * - ADDPERSON (analysis 0x70000 / 0x110), body int length + AlbumTargetParamInfo XML (FatherGuid = the album,
 *   TargetPropertyInfo with Name and ID, ImageDataSet with the face as base64 Data). The server checks what it got
 *   and answers AICMDHeader{0x110, n} + int length + <AlbumTargetParamInfo><ErrCode>e</ErrCode></AlbumTargetParamInfo>:
 *   0 when the person joins the album, with the face as its photo; else the client's add-person error code: 0x11 no
 *   such album, 0x25 no name, 0x1 no image, 0x13 an image that does not decode, 0xa an ID number already registered.
 *
 * Tests: FaceCommands.persons(server) lists the persons held.
 */
package platform.standin;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

public final class FaceCommands {

    /** analysis sub-code of ADDPERSON */
    public static final int AI_ADD_PERSON = 0x110;

    static final int OK = 0;
    static final int NO_IMAGE = 0x1;
    static final int ID_REGISTERED = 0xa;
    static final int PICTURE_DECODE_FAILED = 0x13;
    static final int NO_SUCH_ALBUM = 0x11;
    static final int NO_NAME = 0x25;

    /** a person in an album */
    public static final class Person {
        public final String album;
        public final String name;
        public final String id;
        /** the photo, a JPEG */
        final byte[] photo;

        Person(String album, String name, String id, byte[] photo) {
            this.album = album;
            this.name = name;
            this.id = id;
            this.photo = photo;
        }
    }

    private static final Map<PlatformServer, List<Person>> PERSONS = new ConcurrentHashMap<>();

    private FaceCommands() {
    }

    static void register(PlatformServer server) {
        List<Person> persons = new CopyOnWriteArrayList<>();
        for (Settings.Album a : server.settings().albums) {
            for (Settings.Person p : a.persons) {
                persons.add(new Person(a.id, p.name, p.id, AlarmCommands.jpeg(Integer.decode(p.photo))));
            }
        }
        PERSONS.put(server, persons);
        server.onAi(AI_ADD_PERSON, FaceCommands::addPerson);
    }

    static void stop(PlatformServer server) {
        PERSONS.remove(server);
    }

    /** The persons in the server's albums, in the order they joined. */
    public static List<Person> persons(PlatformServer server) {
        return new ArrayList<>(PERSONS.getOrDefault(server, new ArrayList<>()));
    }

    /** The person of this name in the album (id or name) of the settings. */
    static Person person(PlatformServer server, String album, String name) {
        for (Person p : persons(server)) {
            if (p.name.equals(name) && server.settings().albums.stream().anyMatch(a -> a.id.equalsIgnoreCase(p.album)
                    && (a.id.equalsIgnoreCase(album) || a.name.equals(album)))) {
                return p;
            }
        }
        throw new IllegalArgumentException("no person " + name + " in album " + album);
    }

    static void addPerson(Session session, Command c) throws IOException {
        byte[] body = c.aiBody();
        int length = Math.min(Wire.int32(body, 0), body.length - 4);
        int error;
        try {
            Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body, 4, length));
            error = check(session.server(), xml.getDocumentElement());
        } catch (Exception e) {
            error = PICTURE_DECODE_FAILED;
        }
        byte[] answer = ("<AlbumTargetParamInfo><ErrCode>" + error + "</ErrCode></AlbumTargetParamInfo>")
                .getBytes(StandardCharsets.UTF_8);
        session.replyAi(c, new Wire.Struct(4 + answer.length).i32(answer.length).bytes(answer).done());
    }

    private static int check(PlatformServer server, Element info) throws IOException {
        String album = text(info, "FatherGuid");
        if (server.settings().albums.stream().noneMatch(a -> a.id.equalsIgnoreCase(album))) {
            return NO_SUCH_ALBUM;
        }
        String name = text(info, "Name");
        if (name.isEmpty()) {
            return NO_NAME;
        }
        String data = text(info, "Data");
        if (data.isEmpty()) {
            return NO_IMAGE;
        }
        byte[] photo;
        try {
            photo = Base64.getMimeDecoder().decode(data);
            if (ImageIO.read(new ByteArrayInputStream(photo)) == null) {
                return PICTURE_DECODE_FAILED;
            }
        } catch (IllegalArgumentException e) {
            return PICTURE_DECODE_FAILED;
        }
        String id = text(info, "ID");
        List<Person> persons = PERSONS.get(server);
        if (!id.isEmpty() && persons.stream().anyMatch(p -> p.id.equals(id))) {
            return ID_REGISTERED;
        }
        persons.add(new Person(album, name, id, photo));
        return OK;
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }
}
