package com.zalvoto.portal.main.view.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.zalvoto.portal.R;
import com.zalvoto.portal.main.view.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import platform.standin.AlarmCommands;
import platform.standin.Command;

/**
 * The detail of an alarm: a face comparison fetches its pictures from the analysis server (AIPICTURE) and shows them;
 * live and playback open the alarm's channel, when it is still configured.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmDetailFragmentTest {

    private static final String LOBBY = "{C0000000-0000-0000-0000-000000000102}";

    @Rule
    public final LoginFixture login = new LoginFixture();

    private static AlarmBeanDao alarms() {
        return BaseApplication.getInstance().getDaoSession().getAlarmBeanDao();
    }

    /** The AIPICTURE command the client sent, null while none came. */
    private Command picture() {
        for (Command c : login.server().received()) {
            if (c.aiSubCode == AlarmCommands.AI_PICTURE) {
                return c;
            }
        }
        return null;
    }

    /** The GUID at the start of the bytes (little-endian Data1 - Data3, then Data4). */
    private static String guid(byte[] b) {
        return GUID.deserialize(b, 0).GetGuidString();
    }

    /** Opens the Alarms tab and the detail of its newest alarm. */
    private static AlarmDetailFragment openNewest(MainActivity main) {
        main.findViewById(R.id.iv_alarm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.rv_alarm);
        assertTrue(LoginFixture.await(() -> list.getAdapter() != null && list.getChildCount() > 0));
        list.getChildAt(0).findViewById(R.id.cl_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlarmDetailFragment) main.getSupportFragmentManager().findFragmentByTag("AlarmDetailFragment");
    }

    /** Whether two colours (0xRRGGBB) are the same up to what JPEG changes. */
    private static boolean near(int a, int b) {
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs(((a >> shift) & 0xFF) - ((b >> shift) & 0xFF)) > 8) {
                return false;
            }
        }
        return true;
    }

    /** Whether the image view's picture request (the image loader's) has loaded its picture. */
    private static boolean loaded(ImageView view) {
        Request request = new DrawableImageViewTarget(view).getRequest();
        return request != null && request.isComplete();
    }

    @Test
    public void aFaceComparisonFetchesItsPicturesFromTheAnalysisServer() throws Exception {
        MainActivity main = login.logIn();
        AlarmCommands.pushFace(login.server(), "Lobby", AlarmCommands.FACE_COMPARE, true);
        assertTrue(LoginFixture.await(() -> alarms().count() == 1));

        AlarmDetailFragment detail = openNewest(main);
        View view = detail.getView();
        assertEquals("Entrance NVR_Lobby", ((TextView) view.findViewById(R.id.tv_device_value)).getText().toString());
        assertEquals("Face comparison", ((TextView) view.findViewById(R.id.tv_alarmType_value)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_noMask).getVisibility());
        // the face attributes of the push: gender, mask, temperature
        assertEquals(3, ((RecyclerView) view.findViewById(R.id.rv_attr)).getAdapter().getItemCount());

        // the push carried the snapshot only: the pictures come from the analysis server
        assertTrue(LoginFixture.await(() -> picture() != null));
        assertEquals(LOBBY, guid(picture().aiBody()));
        AlarmBean stored = alarms().loadAll().get(0);
        assertTrue(LoginFixture.await(() -> {
            String target = alarms().load(stored.getId()).getBitmapTargetPath();
            return target != null && new File(target).isFile();
        }));
        Bitmap albumPhoto = BitmapFactory.decodeFile(alarms().load(stored.getId()).getBitmapTargetPath());
        assertTrue(near(AlarmCommands.ALBUM_RGB, albumPhoto.getPixel(8, 8)));
        Bitmap snapshot = BitmapFactory.decodeFile(alarms().load(stored.getId()).getBitmapSoucePath());
        assertTrue(near(AlarmCommands.SNAPSHOT_RGB, snapshot.getPixel(8, 8)));
        // both pictures are shown (loaded from those files, not the placeholder)
        assertTrue(LoginFixture.await(() -> loaded(view.findViewById(R.id.iv_comparison)) && loaded(view.findViewById(R.id.iv_snapshot))));
    }

    @Test
    public void belowProtocolVersion5ThePicturesComeInTheOlderLayout() throws Exception {
        login.server().settings().protocolVersion = 4;
        MainActivity main = login.logIn();
        // the older face comparison carries no picture
        AlarmCommands.pushFace(login.server(), "Lobby", AlarmCommands.FACE_COMPARE, false);
        assertTrue(LoginFixture.await(() -> alarms().count() == 1));
        AlarmBean stored = alarms().loadAll().get(0);

        View view = openNewest(main).getView();
        assertTrue(LoginFixture.await(() -> {
            AlarmBean row = alarms().load(stored.getId());
            return row.getBitmapSoucePath() != null && new File(row.getBitmapSoucePath()).isFile()
                    && row.getBitmapTargetPath() != null && new File(row.getBitmapTargetPath()).isFile();
        }));
        assertTrue(near(AlarmCommands.ALBUM_RGB, BitmapFactory.decodeFile(alarms().load(stored.getId()).getBitmapTargetPath()).getPixel(8, 8)));
        assertTrue(LoginFixture.await(() -> loaded(view.findViewById(R.id.iv_comparison))));
    }

    @Test
    public void liveAndPlaybackOpenTheAlarmsChannelPlaybackAtTheAlarmsTime() throws Exception {
        MainActivity main = login.logIn();
        AlarmCommands.pushAlarm(login.server(), "Lobby", AlarmCommands.VIDEO_LOSS);
        assertTrue(LoginFixture.await(() -> alarms().count() == 1));
        AlarmBean alarm = alarms().loadAll().get(0);

        View view = openNewest(main).getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.live_button).getVisibility());
        view.findViewById(R.id.live_button).performClick();
        Intent live = LoginFixture.awaitStarted(LiveActivity.class);
        assertEquals(LOBBY, live.getStringExtra("ARouter_key_channel"));

        view.findViewById(R.id.playback_button).performClick();
        Intent playback = LoginFixture.awaitStarted(PlayBackActivity.class);
        assertEquals(LOBBY, playback.getStringExtra("ARouter_key_channel"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(alarm.getDate()).getTime(),
                playback.getLongExtra("ARouter_key_playback_time", 0));
    }

    @Test
    public void anAlarmOfAChannelNoLongerConfiguredOffersNeitherLiveNorPlayback() {
        MainActivity main = login.logIn();
        AlarmBean gone = new AlarmBean();
        gone.setDeiceName("Old camera");
        gone.setStrAlarmType("Motion detection");
        gone.setChnlguid(GUID.GetRandomGUID());
        gone.setAuthAddress(AppState.mapKey);
        gone.setDate("2024-05-01 10:00:00");
        gone.setLongDate(System.currentTimeMillis());
        alarms().insert(gone);

        View view = openNewest(main).getView();
        assertEquals("Old camera", ((TextView) view.findViewById(R.id.tv_device_value)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.live_button).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.playback_button).getVisibility());
    }
}
