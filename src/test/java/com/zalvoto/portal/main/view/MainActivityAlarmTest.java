/*
 * Pushes alarms from the fixture's server to a logged-in main screen, then checks storage,
 * announcement and listing. The reminder settings are written to preferences after login and
 * before each push. The first case opens the Alarms tab and checks vibration, notification text
 * and the tab's tip. It then pulls the list to find the stored alarm at the top, unread. The
 * second case uses a large-screen configuration and a `MediaPlayer` shadow that records each
 * player. It checks that sound plays with vibration and notification both off. Assertions on
 * background work poll through `LoginFixture.await`.
 */
package com.zalvoto.portal.main.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_db.alarm.AlarmBean;
import com.zalvoto.f_tvt_db.dao.AlarmBeanDao;
import com.zalvoto.nvms2.host.LoginFixture;
import com.zalvoto.portal.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import platform.standin.AlarmCommands;

/**
 * A new alarm while the main screen is open: the server's push is stored, announced as the local settings say
 * (vibration, sound, notification) and listed on the Alarms tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityAlarmTest {

    @Rule
    public final LoginFixture login = new LoginFixture();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Fetched again on each call from the application's DAO session.
     */
    private AlarmBeanDao alarms() {
        return BaseApplication.getInstance().getDaoSession().getAlarmBeanDao();
    }

    @Test
    public void aPushedAlarmIsStoredAnnouncedAndListedAtTheTopUnread() throws Exception {
        MainActivity main = login.logIn();
        // the local settings (kept per user: set after the login)
        PreferenceUtils.putValue(app, "message_reminder", 1);
        PreferenceUtils.putValue(app, "message_notify", 1);
        main.findViewById(R.id.iv_alarm).performClick();
        // Runs the fragment transaction the click posted, so the Alarm fragment has a view.
        shadowOf(Looper.getMainLooper()).idle();
        View tab = main.getSupportFragmentManager().findFragmentByTag("Alarm").getView();
        // The empty-state view shows the tab has loaded with no alarms, before anything is pushed.
        assertTrue(LoginFixture.await(() -> tab.findViewById(R.id.cl_no_alarm).getVisibility() == View.VISIBLE));

        // Taken just before the push. The stored alarm time must fall within 5000 ms of it.
        long sent = System.currentTimeMillis();
        AlarmCommands.pushAlarm(login.server(), "Front door", AlarmCommands.MOTION);

        // the announcement: message_reminder 1 vibrates; message_notify 1: the notification tells source and type;
        // the open Alarms tab tells the alarm's group
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Notification id 2 is where the test expects the alarm notification; the poll waits until
        // it is posted.
        assertTrue(LoginFixture.await(() -> shadowOf(notifications).getNotification(2) != null));
        // In Android's vibration pattern, {0, 300} means no initial delay, then 300 ms of
        // vibration.
        assertArrayEquals(new long[]{0, 300}, shadowOf(app.getSystemService(Vibrator.class)).getPattern());
        // The text is the title string, a space, device_channel, " -> " and the alarm type.
        assertEquals(main.getString(R.string.portal_notify_title_new_alarm) + " Entrance NVR_Front door -> Motion detection",
                shadowOf(notifications).getNotification(2).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        TextView tip = tab.findViewById(R.id.tv_alarmWarr);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // A motion alarm is announced under its group name, "Video alarm", not under its own type.
        assertEquals(main.getString(R.string.portal_alarm_warr_new_alarm_come, "Video alarm"), tip.getText().toString());

        // stored; a pull on the list shows it at the top, unread
        AlarmBean stored = alarms().loadAll().get(0);
        // The date is stored as text. It is parsed with an English locale in the same pattern to
        // compare it in milliseconds.
        long raised = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(stored.getDate()).getTime();
        assertTrue(Math.abs(raised - sent) < 5000);
        ((SmartRefreshLayout) tab.findViewById(R.id.srl_refreshLayout)).autoRefresh();
        RecyclerView list = tab.findViewById(R.id.rv_alarm);
        // Waits for the list to be both visible and laid out with a first child after the pull.
        assertTrue(LoginFixture.await(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0));
        // Child 0 is the top row, where the newest alarm is expected.
        View top = list.getChildAt(0);
        assertEquals("Entrance NVR_Front door", ((TextView) top.findViewById(R.id.tv_alarmTitle)).getText().toString());
        assertEquals("Motion detection", ((TextView) top.findViewById(R.id.tv_alarmType)).getText().toString());
        assertEquals(stored.getDate(), ((TextView) top.findViewById(R.id.tv_alarmTime)).getText().toString());
        assertEquals(View.VISIBLE, top.findViewById(R.id.iv_alarmUnRead).getVisibility());

        // the tip goes after 5 s
        assertTrue(LoginFixture.await(() -> tip.getVisibility() == View.GONE));
    }

    @Test
    public void theSoundPlaysOnATabletAndTheNotificationFollowsItsSetting() throws Exception {
        // The "+large" qualifier makes Robolectric report a large screen, the tablet case.
        RuntimeEnvironment.setQualifiers("+large");
        // The polling lambda reads this list while the create listener may add to it. A
        // copy-on-write list lets both go on without a concurrent-modification error.
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        // Gives every data source a 500 ms duration and no preparation delay. Without this,
        // Robolectric's media player shadow does not know how to handle the sound's data source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Collects each player's shadow as it is created, so the last one's state can be checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        login.logIn();
        PreferenceUtils.putValue(app, "message_reminder", 2);
        PreferenceUtils.putValue(app, "message_notify", 0);

        AlarmCommands.pushAlarm(login.server(), "Lobby", AlarmCommands.VIDEO_LOSS);
        assertTrue(LoginFixture.await(() -> alarms().count() == 1));
        // The last created player must have reached STARTED, not just be created.
        assertTrue(LoginFixture.await(() -> !players.isEmpty()
                && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED));
        // message_reminder 2 does not vibrate; message_notify 0: no notification
        assertNull(shadowOf(app.getSystemService(Vibrator.class)).getPattern());
        // No notification under id 2, since message_notify is 0.
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2));
    }
}
