/*
 * Stand-in for the platform server (the real one can't be had here): what it tells a client about
 * the devices after the login, as a platform does.
 *
 * CONNECTSTATEINFO (0xA02), body NODE_CONNECT_STATE (20 bytes): nodeID, int state (1 = online,
 * 0 = offline). Right after its READY reply the server sends one for every device and channel of
 * the settings (a channel follows its device's "online" flag); tests send more with
 * pushConnectState / pushConnectStates (e.g. after changing a device's online flag).
 *
 * CONFIGINFO_UPDATE (0x906), body a config block (see ConfigBlock) as AES-128-ECB(session key,
 * PKCS#7(block)), no "ZZZ_" head and not zipped; each logged-in client gets it under its own key.
 * deviceUpdate builds the block that adds, changes or deletes one device with its channels.
 */
package platform.standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DeviceCommands {

    static final int CONNECT_STATE_SIZE = 20;

    private DeviceCommands() {
    }

    /** READY answers as before and is followed by the connect state of every device and channel. */
    static void register(PlatformServer server) {
        server.after(Protocol.READY, (session, c) -> {
            if (session.isLoggedIn()) {
                pushConnectStates(session);
            }
        });
    }

    /** NODE_CONNECT_STATE: nodeID, int state */
    public static byte[] connectState(String nodeId, boolean online) {
        return new Wire.Struct(CONNECT_STATE_SIZE).guid(nodeId).i32(online ? 1 : 0).done();
    }

    /** Sends every logged-in client the state of one node (a device or a channel). */
    public static void pushConnectState(PlatformServer server, String nodeId, boolean online) throws IOException {
        server.push(Protocol.PUSH_CONNECT_STATE, connectState(nodeId, online));
    }

    /** Sends every logged-in client the state of every device and channel, as the settings hold it now. */
    public static void pushConnectStates(PlatformServer server) throws IOException {
        for (Session s : server.sessions()) {
            pushConnectStates(s);
        }
    }

    static void pushConnectStates(Session session) throws IOException {
        for (Settings.Device d : session.server().settings().devices) {
            session.push(Protocol.PUSH_CONNECT_STATE, connectState(d.id, d.online));
            for (Settings.Channel c : d.channels) {
                session.push(Protocol.PUSH_CONNECT_STATE, connectState(c.id, d.online));
            }
        }
    }

    /** Sends every logged-in client a config block, encrypted with its session key. */
    public static void pushConfigUpdate(PlatformServer server, byte[] block) throws IOException {
        for (Session s : server.sessions()) {
            s.push(Protocol.PUSH_CONFIG_UPDATE, AuthCommands.aesEcb(s.sessionKey(), AuthCommands.pkcs7(block)));
        }
    }

    /**
     * The config block that adds (ConfigBlock.ADD), changes (UPDATE, every field) or deletes (DELETE)
     * a device with its channels; adding and deleting also carry the device's place under its area
     * and the servers of its channels.
     */
    public static byte[] deviceUpdate(int operatorType, Settings.Device d) {
        List<byte[]> devices = new ArrayList<>();
        List<byte[]> channels = new ArrayList<>();
        List<byte[]> logic = new ArrayList<>();
        List<byte[]> physics = new ArrayList<>();
        devices.add(ConfigBlock.device(d));
        for (Settings.Channel c : d.channels) {
            channels.add(ConfigBlock.channel(d, c));
            for (String serverId : c.servedBy) {
                physics.add(ConfigBlock.relation(serverId, c.id));
            }
        }
        if (operatorType == ConfigBlock.UPDATE) {
            physics.clear();
        } else {
            logic.add(ConfigBlock.relation(d.area, d.id));
        }
        return new ConfigBlock()
                .item(ConfigBlock.DEVICE, ConfigBlock.DEVICE_SIZE, operatorType, devices)
                .item(ConfigBlock.CHANNEL, ConfigBlock.CHANNEL_SIZE, operatorType, channels)
                .item(ConfigBlock.LOGIC_RELATION, ConfigBlock.RELATION_SIZE, operatorType, logic)
                .item(ConfigBlock.PHYSICS_RELATION, ConfigBlock.RELATION_SIZE, operatorType, physics)
                .build();
    }
}
