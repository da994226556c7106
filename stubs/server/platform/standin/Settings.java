/*
 * Stand-in for the platform server (the real one can't be had here): what it holds, read with Gson
 * from a JSON settings file (stubs/server/platform-server.json unless the system property
 * platform.server.settings names another): the user, the platform's own node, its servers, a
 * small device tree, the face albums with their persons, and the maps with their cameras. GUIDs are
 * written "{XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX}".
 */
package platform.standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class Settings {

    public static final String PROPERTY = "platform.server.settings";
    public static final String DEFAULT_PATH = "stubs/server/platform-server.json";

    /** sent in the handshake reply; the client turns its face features on from 5 */
    public int protocolVersion = 5;
    /** the config pack goes out as combined parts of at most this many bytes (the client shows a percentage per part) */
    public int configPackPartSize = 512;
    /** the serial number under which the NAT relay stand-in (nat.standin.NatRelay) puts SN-mode clients through to this server */
    public String sn;
    /** the platform's own (authentication) node: LoginResponse.remoteNodeID and its name */
    public Node platform = new Node();
    public User user = new User();
    public List<Server> servers = new ArrayList<>();
    public List<Area> areas = new ArrayList<>();
    public List<Device> devices = new ArrayList<>();
    public List<Album> albums = new ArrayList<>();
    public List<MapFile> maps = new ArrayList<>();
    /** the official-account (mini-program) service the analysis server names on WXSERVERADDRESS */
    public WxServer wxServer = new WxServer();

    public static class WxServer {
        public String domain;
        public String ip;
        public int port;
    }

    public static class Node {
        public String id;
        public String name;
    }

    public static class User extends Node {
        public String password;
        /** nodeLevel of the user record; 4 = the server keeps the password encoded ("***_" + upper-case hex MD5) */
        public int level = 1;
        /** upper-case hex MD5 of the password changed over HTTP (ConfigHttp), which the server then keeps alone */
        public transient volatile String changedMd5;

        /** upper-case hex MD5 of the current password */
        public String md5() {
            return changedMd5 != null ? changedMd5 : ConfigBlock.md5Hex(password);
        }
    }

    public static class Server extends Node {
        /** transfer, storage, alarm or ai */
        public String type;
        public String ip = "127.0.0.1";
        public int port;
        public String user = "";
        public String password = "";
    }

    public static class Area extends Node {
        /** parent area; null = the root */
        public String parent;
    }

    public static class Device extends Node {
        public String area;
        public int nodeType;
        public String ip = "";
        public int port;
        public String user = "";
        public String password = "";
        /** whether the device is connected to the platform (its channels follow it) */
        public boolean online;
        public int sensorIn;
        public int alarmOut;
        /** szAppendInfo, "key=value;..." (e.g. talk=1) */
        public String append = "";
        public List<Channel> channels = new ArrayList<>();
    }

    public static class Channel extends Node {
        /** channel number on its device */
        public int index;
        public int keyboardIndex;
        /** szAppendInfo, e.g. "talk=1;fisheye=0;audio=1;ptz=1;ptzctrl=1;streams=1,2" */
        public String append = "";
        /** ids of the servers (transfer, storage) that serve this channel: the physics relations */
        public List<String> servedBy = new ArrayList<>();
    }

    public static class Album extends Node {
        /** parent album; null = none */
        public String parent;
        /** the persons in the album (FaceCommands holds them, with those added later) */
        public List<Person> persons = new ArrayList<>();
    }

    /** a person in an album */
    public static class Person {
        public String name;
        /** the ID number; "" = none */
        public String id = "";
        /** the colour of the face photo the server draws ("#RRGGBB") */
        public String photo;
    }

    /** a map file: its type (the client's map types: 1 Baidu, 2 Google, 3 Gaode) and the cameras placed on it */
    public static class MapFile extends Node {
        public int type;
        public List<HotSpot> cameras = new ArrayList<>();
    }

    /** a camera placed on a map: the hot spot's id, the channel's id and where it is (decimal degrees) */
    public static class HotSpot {
        public String id;
        public String channel;
        public String longitude;
        public String latitude;
    }

    /** The settings file named by the system property, else the default path (relative to the working dir). */
    public static Settings load() throws IOException {
        return load(Paths.get(System.getProperty(PROPERTY, DEFAULT_PATH)));
    }

    public static Settings load(Path path) throws IOException {
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Settings.class);
        }
    }

    /**
     * The settings file of load() read as another type: the lists that a handler keeps to itself ("alarms",
     * "ptz", "recordings"); null when there is no such file.
     */
    static <T> T part(Class<T> type) {
        try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty(PROPERTY, DEFAULT_PATH)),
                StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        } catch (NoSuchFileException e) {
            return null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** the server node type of a Server.type name */
    static int serverNodeType(String type) {
        switch (type) {
            case "transfer":
                return Protocol.NODE_TRANSFER;
            case "storage":
                return Protocol.NODE_STORAGE;
            case "alarm":
                return Protocol.NODE_ALARM;
            case "ai":
                return Protocol.NODE_AI;
            default:
                throw new IllegalArgumentException("unknown server type " + type);
        }
    }
}
