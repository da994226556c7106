/*
 * Checks the alarm detail screen reached from a logged-in session. `open` clicks an Alarms tab row
 * and returns the detail fragment. `assertDetail` polls until both picture requests have completed
 * and the target picture file exists. It then checks the similarity, attribute rows and one pixel
 * of each saved picture. `near` allows small colour drift from JPEG, and `loaded` reads the image
 * loader's request from the view. Live and playback are checked in two ways. One is a pushed alarm
 * on a configured channel; the other is an alarm inserted by hand with a random channel GUID.
 */
package com.zalvoto.portal.main.view.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.zalvoto.b_tvt_live.live.view.LiveActivity;
import com.zalvoto.b_tvt_playback.main.view.PlayBackActivity;
import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_db.alarm.AlarmBean;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_db.dao.AlarmBeanDao;
import com.zalvoto.nvms2.host.LoginFixture;
import com.zalvoto.portal.PortalViews;
import com.zalvoto.portal.R;
import com.zalvoto.portal.main.view.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import platform.standin.AlarmCommands;

/**
 * The detail of an alarm: a face comparison shows its own attributes and similarity, and fetches its pictures (its
 * snapshot, the photo of the person it matched) from the analysis server (AIPICTURE) and shows them; live and playback
 * open the alarm's channel, when it is still configured.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmDetailFragmentTest {

    /**
     * The channel GUID the live and playback intents must carry for the alarm pushed on "Lobby".
     */
    private static final String LOBBY = "{C0000000-0000-0000-0000-000000000102}";

    @Rule
    public final LoginFixture login = new LoginFixture();

    private static AlarmBeanDao alarms() {
        return BaseApplication.getInstance().getDaoSession().getAlarmBeanDao();
    }

    /** Opens the Alarms tab and the detail of its alarm in this row (0: the newest). */
    private static AlarmDetailFragment open(MainActivity main, int row) {
        main.findViewById(R.id.iv_alarm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.rv_alarm);
        // The list fills asynchronously, so this waits for the row before clicking it.
        assertTrue(LoginFixture.await(() -> PortalViews.row(list, row) != null));
        PortalViews.click(list, row, R.id.cl_content);
        return (AlarmDetailFragment) main.getSupportFragmentManager().findFragmentByTag("AlarmDetailFragment");
    }

    /** Whether two colours (0xRRGGBB) are the same up to what JPEG changes. */
    private static boolean near(int a, int b) {
        // Shifts 0, 8 and 16 pick the blue, green and red bytes. A difference above 8 in any byte
        // fails. For example, 0xF9A825 against 0xF4AB20 differs by 5, 3 and 5 and passes.
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs(((a >> shift) & 0xFF) - ((b >> shift) & 0xFF)) > 8) {
                return false;
            }
        }
        return true;
    }

    /** Whether the image view's picture request (the image loader's) has loaded its picture. */
    private static boolean loaded(ImageView view) {
        // Glide keeps its request on the view. A new target over the same view therefore sees the
        // request the detail screen started, or null if none was set.
        Request request = new DrawableImageViewTarget(view).getRequest();
        return request != null && request.isComplete();
    }

    /** The face alarm's detail once its pictures came: the similarity, attribute rows and pictures' colours shown. */
    private static void assertDetail(View view, int faceId, int similarity, int attributes, int snapshot, int target) {
        // Each test gives its faces distinct ids, so `unique()` finds exactly one row.
        AlarmBean alarm = alarms().queryBuilder().where(AlarmBeanDao.Properties.FaceId.eq(faceId)).unique();
        assertTrue(LoginFixture.await(() -> {
            // Reloaded on every poll, since the target path is written only once the picture has
            // been fetched.
            String path = alarms().load(alarm.getId()).getBitmapTargetPath();
            return path != null && new File(path).isFile() && loaded(view.findViewById(R.id.iv_comparison))
                    && loaded(view.findViewById(R.id.iv_snapshot));
        }));
        // Read by reflection from the similarity view. The pushed 875 shows as 87 and 640 as 64: a
        // tenth with the fraction dropped.
        assertEquals(similarity, (int) ReflectionHelpers.getField(view.findViewById(R.id.pv_similarity), "targetProgress"));
        // One row per attribute pair pushed: three for the first face and one for the second.
        assertEquals(attributes, ((RecyclerView) view.findViewById(R.id.rv_attr)).getAdapter().getItemCount());
        AlarmBean stored = alarms().load(alarm.getId());
        // Pixel (8, 8) is inside the picture; `near` absorbs JPEG's colour changes.
        assertTrue(near(snapshot, BitmapFactory.decodeFile(stored.getBitmapSoucePath()).getPixel(8, 8)));
        assertTrue(near(target, BitmapFactory.decodeFile(stored.getBitmapTargetPath()).getPixel(8, 8)));
    }

    @Test
    public void twoFaceComparisonsShowTheirOwnAttributesSimilarityTargetAndPictures() throws Exception {
        MainActivity main = login.logIn();
        // male, no mask, 38.1 degrees, like the photo of Staff's Zhang Wei (the settings' #1565C0)
        AlarmCommands.pushFace(login.server(), AlarmCommands.FACE_COMPARE, new AlarmCommands.Face("Lobby", 11,
                "#2E7D32", new int[][]{{1, 1}, {7, 2}, {14, 3810}}).compared(875, "Staff", "Zhang Wei"), true);
        // Waiting for the first alarm to be stored before pushing the second makes the second the
        // newest, at row 0.
        assertTrue(LoginFixture.await(() -> alarms().count() == 1));
        // female, like the photo of Visitors' Han Meimei (#C62828)
        AlarmCommands.pushFace(login.server(), AlarmCommands.FACE_COMPARE, new AlarmCommands.Face("Front door", 12,
                "#F9A825", new int[][]{{1, 2}}).compared(640, "Visitors", "Han Meimei"), true);
        assertTrue(LoginFixture.await(() -> alarms().count() == 2));

        View view = open(main, 0).getView();
        assertEquals("Entrance NVR_Front door", ((TextView) view.findViewById(R.id.tv_device_value)).getText().toString());
        assertEquals("Face comparison", ((TextView) view.findViewById(R.id.tv_alarmType_value)).getText().toString());
        // Row 0 is face 12, the later push. Its snapshot colour is the one pushed; its target is
        // the Visitors photo colour.
        assertDetail(view, 12, 64, 1, 0xF9A825, 0xC62828);
        // Back returns to the list before row 1 is opened.
        view.findViewById(R.id.iv_back).performClick();

        view = open(main, 1).getView();
        assertEquals("Entrance NVR_Lobby", ((TextView) view.findViewById(R.id.tv_device_value)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_noMask).getVisibility());
        // Row 1 is face 11, the first push, with three attribute rows and the Staff photo colour.
        assertDetail(view, 11, 87, 3, 0x2E7D32, 0x1565C0);
    }

    @Test
    public void belowProtocolVersion5ThePicturesComeInTheOlderLayout() throws Exception {
        // Set before login, so the session starts with protocol version 4.
        login.server().settings().protocolVersion = 4;
        MainActivity main = login.logIn();
        // the older face comparison carries no picture
        AlarmCommands.pushFace(login.server(), AlarmCommands.FACE_COMPARE,
                new AlarmCommands.Face("Lobby", 7, "#2E7D32", new int[][]{}).compared(875, "Staff", "Zhang Wei"), false);
        assertTrue(LoginFixture.await(() -> alarms().count() == 1));
        AlarmBean stored = alarms().loadAll().get(0);

        View view = open(main, 0).getView();
        // The pictures are fetched after the detail opens; this waits until both are saved as
        // files.
        assertTrue(LoginFixture.await(() -> {
            AlarmBean row = alarms().load(stored.getId());
            return row.getBitmapSoucePath() != null && new File(row.getBitmapSoucePath()).isFile()
                    && row.getBitmapTargetPath() != null && new File(row.getBitmapTargetPath()).isFile();
        }));
        // The target picture still has the Staff photo's colour, fetched through the older layout.
        assertTrue(near(0x1565C0, BitmapFactory.decodeFile(alarms().load(stored.getId()).getBitmapTargetPath()).getPixel(8, 8)));
        assertTrue(LoginFixture.await(() -> loaded(view.findViewById(R.id.iv_comparison))));
    }

    @Test
    public void liveAndPlaybackOpenTheAlarmsChannelPlaybackAtTheAlarmsTime() throws Exception {
        MainActivity main = login.logIn();
        // A video-loss alarm on Lobby, a channel the configuration has.
        AlarmCommands.pushAlarm(login.server(), "Lobby", AlarmCommands.VIDEO_LOSS);
        assertTrue(LoginFixture.await(() -> alarms().count() == 1));
        AlarmBean alarm = alarms().loadAll().get(0);

        View view = open(main, 0).getView();
        // Visible because the alarm's channel is configured.
        assertEquals(View.VISIBLE, view.findViewById(R.id.live_button).getVisibility());
        view.findViewById(R.id.live_button).performClick();
        Intent live = LoginFixture.awaitStarted(LiveActivity.class);
        assertEquals(LOBBY, live.getStringExtra("ARouter_key_channel"));

        view.findViewById(R.id.playback_button).performClick();
        Intent playback = LoginFixture.awaitStarted(PlayBackActivity.class);
        assertEquals(LOBBY, playback.getStringExtra("ARouter_key_channel"));
        // The playback time must equal the alarm's stored date in milliseconds, parsed the same
        // way the date is stored.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(alarm.getDate()).getTime(),
                playback.getLongExtra("ARouter_key_playback_time", 0));
    }

    @Test
    public void anAlarmOfAChannelNoLongerConfiguredOffersNeitherLiveNorPlayback() {
        MainActivity main = login.logIn();
        AlarmBean gone = new AlarmBean();
        gone.setDeiceName("Old camera");
        gone.setStrAlarmType("Motion detection");
        // A random GUID, so no configured channel matches it.
        gone.setChnlguid(GUID.GetRandomGUID());
        gone.setAuthAddress(AppState.mapKey);
        gone.setDate("2024-05-01 10:00:00");
        // The current time makes this alarm the newest, so it is row 0.
        gone.setLongDate(System.currentTimeMillis());
        alarms().insert(gone);

        View view = open(main, 0).getView();
        assertEquals("Old camera", ((TextView) view.findViewById(R.id.tv_device_value)).getText().toString());
        // Without a configured channel, both buttons are hidden.
        assertEquals(View.GONE, view.findViewById(R.id.live_button).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.playback_button).getVisibility());
    }
}
