/*
 * Logs in through the fixture, has the fixture's server push messages built by AlarmCommands, and
 * reads back what the observer stored in the alarm table. In the first test, nine alarm pushes are
 * sent and exactly three rows must remain, checked in Id order. The other two tests each push one
 * face event and check the fields decoded from it. Before the last test logs in, it sets the
 * server's protocol version to 4.
 */
package com.zalvoto.f_tvt_base.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_db.alarm.AlarmBean;
import com.zalvoto.f_tvt_db.dao.AlarmBeanDao;
import com.zalvoto.nvms2.host.Host;
import com.zalvoto.nvms2.host.LoginFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import platform.standin.AlarmCommands;
import platform.standin.PlatformServer;
import platform.standin.Settings;

/**
 * What the observer of the server's pushes stores: which alarm pushes it keeps, and the face events of the analysis
 * server in the layouts of both protocol versions.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerMessageObserverTest {

    private static final int PUSH_ALARM = 0xA01;
    /**
     * This is computed once in seconds, so every push in a test carries the same time. That makes
     * the two motion pushes exact repeats.
     */
    private static final int NOW = (int) (System.currentTimeMillis() / 1000L);

    @Rule
    public final LoginFixture login = new LoginFixture();

    private static AlarmBeanDao alarms() {
        return BaseApplication.getInstance().getDaoSession().getAlarmBeanDao();
    }

    private void push(String node, int type, boolean isAlarm, String content) throws Exception {
        PlatformServer server = login.server();
        // The payload is built from the server's settings, node name, type, alarm or recovery
        // flag, time and content, then pushed with command `PUSH_ALARM`.
        server.push(PUSH_ALARM, AlarmCommands.alarm(server.settings(), node, type, isAlarm, NOW, content));
    }

    @Test
    public void alarmsWithoutASourceOrAKnownTypeRecoveriesAndRepeatsAreNotStored() throws Exception {
        login.logIn();
        push("Lobby", 0x30, true, "");                                        // a type the table does not have
        push("{0BADBAD0-0000-0000-0000-000000000001}", AlarmCommands.MOTION, true, ""); // a node nobody knows
        push("Front door", 0x14, true, "");                                   // face alarms come from the analysis server
        push("Front door", AlarmCommands.VIDEO_LOSS, false, "");              // a recovery
        push("Car park gate", AlarmCommands.PLATE, true, "");                 // a plate alarm without its plate
        push("Front door", AlarmCommands.MOTION, true, "");
        push("Front door", AlarmCommands.MOTION, true, "");                   // the same again at once
        push("Lobby", AlarmCommands.PLATE, true, "AB 123");
        push("Entrance NVR", AlarmCommands.SENSOR, true, "");                 // a device's own alarm

        // After three rows appear, the extra idle lets any late writes land. A wrongly kept push
        // would then make the size check below fail.
        assertTrue(LoginFixture.await(() -> alarms().count() == 3));
        Host.idleFor(500);
        // Id order is storing order: motion, plate, sensor.
        List<AlarmBean> stored = alarms().queryBuilder().orderAsc(AlarmBeanDao.Properties.Id).list();
        assertEquals(3, stored.size());
        // A node's alarm is named as device, underscore, node. The device's own sensor alarm is
        // named by the device alone.
        assertEquals("Entrance NVR_Front door", stored.get(0).getDeiceName());
        assertEquals("Motion detection", stored.get(0).getStrAlarmType());
        assertEquals("Plate recognized", stored.get(1).getStrAlarmType());
        assertEquals("AB 123", stored.get(1).getPlateNum());
        assertEquals("Entrance NVR", stored.get(2).getDeiceName());
        assertEquals("Sensor input", stored.get(2).getStrAlarmType());
    }

    @Test
    public void aFaceDetectionIsStoredWithItsSnapshotAndItsAttributes() throws Exception {
        login.logIn();
        AlarmCommands.pushFace(login.server(), AlarmCommands.FACE_DETECT,
                new AlarmCommands.Face("Front door", 7, "#2E7D32", new int[][]{{1, 1}, {7, 2}, {14, 3810}}), true);

        assertTrue(LoginFixture.await(() -> alarms().count() == 1));
        AlarmBean face = alarms().loadAll().get(0);
        assertEquals("Entrance NVR_Front door", face.getDeiceName());
        assertEquals(0x0a, face.getAlarmType());
        assertEquals("Face detection", face.getStrAlarmType());
        Bitmap snapshot = BitmapFactory.decodeFile(face.getBitmapSoucePath());
        // `getPixel` returns ARGB, so shifting by 16 and masking gives the red channel. The
        // tolerance of 8 allows small changes in the stored image.
        int colour = snapshot.getPixel(8, 8);
        assertEquals(0x2E, (colour >> 16) & 0xFF, 8);
        // male, no mask, 38.1 degrees: above the fever threshold
        assertEquals("{\"Gender\":\"Male\",\"Mask\":\"No mask\",\"Temperature\":\"38.1 ℃\"}", face.getAttrJson());
        assertTrue(face.isNoMask());
        assertEquals(1, face.isFever());
        assertEquals(38.1, face.getFeverValue(), 0.001);
    }

    @Test
    public void belowProtocolVersion5AFaceComparisonArrivesInItsBinaryForm() throws Exception {
        Settings settings = login.server().settings();
        // This is changed before `logIn()` so the session is already on version 4 when the
        // comparison is pushed.
        settings.protocolVersion = 4;
        login.logIn();
        int pushedAt = (int) (System.currentTimeMillis() / 1000L);
        AlarmCommands.pushFace(login.server(), AlarmCommands.FACE_COMPARE,
                new AlarmCommands.Face("Lobby", 7, "#2E7D32", new int[][]{}).compared(875, "Staff", "Zhang Wei"), false);

        assertTrue(LoginFixture.await(() -> alarms().count() == 1));
        AlarmBean face = alarms().loadAll().get(0);
        assertEquals("Entrance NVR_Lobby", face.getDeiceName());
        assertEquals(0x14, face.getAlarmType());
        assertEquals("Face alarm", face.getStrAlarmType());
        // The value 875 given to `compared` must read back as 87.5. The replacements strip `%` and
        // accept a comma as the decimal separator.
        assertEquals(87.5, Double.parseDouble(face.getSimilarity().replace("%", "").replace(',', '.')), 0.001);
        assertEquals(settings.albums.get(0).name, face.getAlbumName());
        assertEquals(settings.albums.get(0).id, face.getAlbumGuid().GetGuidString());
        // Zhang Wei, the first person the server holds
        assertEquals(1, face.getTargetId());
        assertEquals(7, face.getFaceId());
        // The stored time may differ by up to 5 seconds from the time taken just before the push.
        assertEquals(pushedAt, face.getChnlTime(), 5.0);
    }
}
