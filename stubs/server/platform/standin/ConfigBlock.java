/*
 * Stand-in for the platform server (the real one can't be had here): the config block it hands a
 * client after READY (and in later config-update pushes), built record by record from the settings: areas,
 * servers, devices, channels, their relations, albums, map files with their cameras' hot spots, the user.
 * block = NCFG_BLOCK_HEAD{int biSize, int ItemNum}, ItemNum x NCFG_ITEM_HEAD{int itemID, int num,
 * int subLen, int len, int operatorType}, then the item bodies in the same order (num records of
 * subLen bytes each; len = num * subLen).
 */
package platform.standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ConfigBlock {

    public static final int DEVICE = 513;
    public static final int CHANNEL = 514;
    public static final int AREA = 518;
    public static final int SERVER = 519;
    public static final int LOGIC_RELATION = 522;
    public static final int PHYSICS_RELATION = 524;
    public static final int ALBUM = 563;
    public static final int MAP_FILE = 1025;
    public static final int HOT_SPOT = 1026;
    public static final int USER = 1281;

    /** operatorType */
    public static final int ADD = 2;
    public static final int DELETE = 3;
    public static final int UPDATE = 4;

    /** UpdateMask: every field */
    static final int UPDATE_ALL = 0xFFFF;

    static final int NAME = 64;
    static final int DEVICE_SIZE = 568;
    static final int CHANNEL_SIZE = 364;
    static final int AREA_SIZE = 80;
    static final int SERVER_SIZE = 284;
    static final int RELATION_SIZE = 32;
    static final int ALBUM_SIZE = 96;
    static final int MAP_FILE_SIZE = 20;
    static final int HOT_SPOT_SIZE = 224;
    static final int USER_SIZE = 148;

    private final List<byte[]> heads = new ArrayList<>();
    private final ByteArrayOutputStream bodies = new ByteArrayOutputStream();

    /** Adds one item of records that all have subLen bytes; an empty list adds nothing. */
    public ConfigBlock item(int itemId, int subLen, int operatorType, List<byte[]> records) {
        if (records.isEmpty()) {
            return this;
        }
        for (byte[] record : records) {
            if (record.length != subLen) {
                throw new IllegalArgumentException("record of item " + itemId + " has " + record.length + " bytes, not " + subLen);
            }
            bodies.write(record, 0, subLen);
        }
        heads.add(new Wire.Struct(20).i32(itemId).i32(records.size()).i32(subLen).i32(records.size() * subLen)
                .i32(operatorType).done());
        return this;
    }

    public byte[] build() {
        int size = 8 + 20 * heads.size() + bodies.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] blockHead = new Wire.Struct(8).i32(size).i32(heads.size()).done();
        out.write(blockHead, 0, blockHead.length);
        for (byte[] head : heads) {
            out.write(head, 0, head.length);
        }
        byte[] body = bodies.toByteArray();
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    /** The whole configuration of the settings, every record added. */
    public static byte[] full(Settings s) {
        List<byte[]> areas = new ArrayList<>();
        List<byte[]> servers = new ArrayList<>();
        List<byte[]> devices = new ArrayList<>();
        List<byte[]> channels = new ArrayList<>();
        List<byte[]> logic = new ArrayList<>();
        List<byte[]> physics = new ArrayList<>();
        List<byte[]> albums = new ArrayList<>();
        for (Settings.Area a : s.areas) {
            areas.add(area(a));
            logic.add(relation(a.parent, a.id));
        }
        for (Settings.Server server : s.servers) {
            servers.add(server(server));
        }
        for (Settings.Device d : s.devices) {
            devices.add(device(d));
            logic.add(relation(d.area, d.id));
            for (Settings.Channel c : d.channels) {
                channels.add(channel(d, c));
                for (String serverId : c.servedBy) {
                    physics.add(relation(serverId, c.id));
                }
            }
        }
        for (Settings.Album a : s.albums) {
            albums.add(album(a));
        }
        List<byte[]> maps = new ArrayList<>();
        List<byte[]> hotSpots = new ArrayList<>();
        for (Settings.MapFile m : s.maps) {
            maps.add(mapFile(m));
            for (Settings.HotSpot h : m.cameras) {
                hotSpots.add(hotSpot(s, h));
                physics.add(relation(m.id, h.id));
            }
        }
        List<byte[]> users = new ArrayList<>();
        users.add(user(s.user));
        return new ConfigBlock()
                .item(AREA, AREA_SIZE, ADD, areas)
                .item(SERVER, SERVER_SIZE, ADD, servers)
                .item(DEVICE, DEVICE_SIZE, ADD, devices)
                .item(CHANNEL, CHANNEL_SIZE, ADD, channels)
                .item(LOGIC_RELATION, RELATION_SIZE, ADD, logic)
                .item(PHYSICS_RELATION, RELATION_SIZE, ADD, physics)
                .item(ALBUM, ALBUM_SIZE, ADD, albums)
                .item(MAP_FILE, MAP_FILE_SIZE, ADD, maps)
                .item(HOT_SPOT, HOT_SPOT_SIZE, ADD, hotSpots)
                .item(USER, USER_SIZE, ADD, users)
                .build();
    }

    /** RES_AREA_INFO: nodeID, name[64] */
    public static byte[] area(Settings.Area a) {
        return new Wire.Struct(AREA_SIZE).guid(a.id).text(a.name, NAME).done();
    }

    /** RES_SERVER_INFO: nodeID, int nodeType, name[64], ip[64], int port, username[64], userPWD[64], int UpdateMask */
    public static byte[] server(Settings.Server s) {
        return new Wire.Struct(SERVER_SIZE).guid(s.id).i32(Settings.serverNodeType(s.type)).text(s.name, NAME)
                .text(s.ip, NAME).i32(s.port).text(s.user, NAME).text(s.password, NAME).i32(UPDATE_ALL).done();
    }

    /**
     * RES_DEVICE_INFO: nodeID, ChAreaGUID, int nodeType, name[64], ip[64], int port, username[64],
     * userPWD[64], int channelcount, int sensorInNum, int alarmOutNum, int UpdateMask, szAppendInfo[256]
     */
    public static byte[] device(Settings.Device d) {
        return new Wire.Struct(DEVICE_SIZE).guid(d.id).guid(d.area).i32(d.nodeType).text(d.name, NAME)
                .text(d.ip, NAME).i32(d.port).text(d.user, NAME).text(d.password, NAME).i32(d.channels.size())
                .i32(d.sensorIn).i32(d.alarmOut).i32(UPDATE_ALL).text(d.append, 256).done();
    }

    /**
     * RES_CHANNEL_INFO: nodeID, deviceNodeID, name[64], byte Index, 3 reserved, int KeyboardIndex,
     * int UpdateMask, szAppendInfo[256]
     */
    public static byte[] channel(Settings.Device d, Settings.Channel c) {
        return new Wire.Struct(CHANNEL_SIZE).guid(c.id).guid(d.id).text(c.name, NAME).i8(c.index).zeros(3)
                .i32(c.keyboardIndex).i32(UPDATE_ALL).text(c.append, 256).done();
    }

    /** BINARY_RELATION: nodeID (parent; null = the root), childNodeID */
    public static byte[] relation(String parent, String child) {
        return new Wire.Struct(RELATION_SIZE).guid(parent).guid(child).done();
    }

    /** RES_ALBUM_INFO: nodeID, FatherID, name[64] */
    public static byte[] album(Settings.Album a) {
        return new Wire.Struct(ALBUM_SIZE).guid(a.id).guid(a.parent).text(a.name, NAME).done();
    }

    /** RES_EMAP_FILE_INFO: nodeID, int nodeType (the map type) */
    public static byte[] mapFile(Settings.MapFile m) {
        return new Wire.Struct(MAP_FILE_SIZE).guid(m.id).i32(m.type).done();
    }

    /**
     * RES_EMAP_HOTSPOT_HOTAREA_INFO: nodeID, childNodeID, resourceNodeID (the channel), int resourceNodeType,
     * name[64] (the channel's), xPos[32] (longitude), yPos[32] (latitude), textColor[16], int zoomRate,
     * byte byImageIndex, 3 reserved, zReserve[16], int UpdateMask
     */
    public static byte[] hotSpot(Settings s, Settings.HotSpot h) {
        return new Wire.Struct(HOT_SPOT_SIZE).guid(h.id).guid(null).guid(h.channel).i32(0)
                .text(AlarmCommands.channel(s, h.channel).name, NAME).text(h.longitude, 32).text(h.latitude, 32)
                .zeros(16).i32(0).i8(0).zeros(3).zeros(16).i32(UPDATE_ALL).done();
    }

    /** The config block that adds (ADD) or deletes (DELETE) a camera placed on a map: its hot spot and its relation. */
    public static byte[] hotSpotUpdate(int operatorType, Settings s, Settings.MapFile m, Settings.HotSpot h) {
        return new ConfigBlock()
                .item(PHYSICS_RELATION, RELATION_SIZE, operatorType, Collections.singletonList(relation(m.id, h.id)))
                .item(HOT_SPOT, HOT_SPOT_SIZE, operatorType, Collections.singletonList(hotSpot(s, h)))
                .build();
    }

    /**
     * RES_USER_INFO: nodeID, nodeName[64], nodePWD[64], int nodeLevel; level 4 keeps the password encoded, as it is
     * once changed over HTTP
     */
    public static byte[] user(Settings.User u) {
        int level = u.changedMd5 != null ? 4 : u.level;
        String password = level == 4 ? "***_" + u.md5() : u.password;
        return new Wire.Struct(USER_SIZE).guid(u.id).text(u.name, NAME).text(password, NAME).i32(level).done();
    }

    /** upper-case hex MD5 of the UTF-8 text */
    static String md5Hex(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : md5) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
