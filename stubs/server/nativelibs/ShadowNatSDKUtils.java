package nativelibs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native P2P (NAT traversal) client library "NatClientSDK" (its .so is not available), which the
 * program's com.beldevo.network.nat.NatSDKUtils loads and calls when the login screen's serial-number mode is ticked.
 * NatSDKUtils itself stays as it is; its package is instrumented (robolectric.properties), so its
 * System.loadLibrary is skipped and its native methods come here. They answer as when no NAT server can be reached:
 * starting and connecting fail, a device connection gets no handle (0), sending reports that nothing was sent (0),
 * disconnecting and stopping have nothing to do.
 * Registered for every test and the launcher in robolectric.properties.
 */
@Implements(className = "com.beldevo.network.nat.NatSDKUtils", isInAndroidSdk = false)
public class ShadowNatSDKUtils {

    @Implementation
    protected static boolean startNatTransServer() {
        return false;
    }

    @Implementation
    protected static void stopNatTransServer() {
    }

    @Implementation
    protected static boolean connectNatSever(String ip, int port, String chnId,
                                             com.beldevo.network.nat.handler.NatHandler context) {
        return false;
    }

    @Implementation
    protected static void disConnectNatSever() {
    }

    @Implementation
    protected static int connectDeviceBySN(String sn, boolean channel, int timeout) {
        return 0;
    }

    @Implementation
    protected static boolean disConnectDevice(int handle) {
        return false;
    }

    @Implementation
    protected static int sendDataToServer(byte[] data, int len, int sockNatHandle) {
        return 0;
    }
}
