/*
 * Tests the alarm service from both ends. Logging in starts it, and it posts a foreground
 * notification; closing the screens stops it. On a timer it trims the alarm table to the newest
 * 5000 rows. The second test swaps RxJava's schedulers, so the timer moves only when its
 * TestScheduler is advanced, and tearDown destroys any built service and resets the plugins.
 */
package com.zalvoto.b_tvt_message.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_db.alarm.AlarmBean;
import com.zalvoto.f_tvt_db.dao.AlarmBeanDao;
import com.zalvoto.nvms2.host.LoginFixture;
import com.zalvoto.portal.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/**
 * The alarm service: the main screen starts it and stops it; it keeps its foreground notification and, every 10 s,
 * trims the alarm table to the newest 5000 alarms.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {

    @Rule
    public final LoginFixture login = new LoginFixture();

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<AlarmService> service;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        // Clears the scheduler handlers the trimming test installs, so later tests get RxJava's
        // real schedulers back.
        RxJavaPlugins.reset();
    }

    private static AlarmBeanDao alarms() {
        return BaseApplication.getInstance().getDaoSession().getAlarmBeanDao();
    }

    @Test
    public void theMainScreenStartsTheServiceWhichStaysInTheForeground() {
        login.logIn();
        // Logging in opens the main screen, which asks for the alarm service to be started.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());

        // Runs the service with the same intent it was started with: create, then one start
        // command with no flags and start id 1.
        service = Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
        // The service goes foreground under id 2 with the "running" text, and its notification is
        // marked ongoing.
        assertEquals(2, shadowOf(service.get()).getLastForegroundNotificationId());
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.str_running), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // leaving the main screen stops it
        login.closeScreens();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(AlarmService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void everyTenSecondsTheTableIsTrimmedToTheNewest5000() {
        TestScheduler clock = new TestScheduler();
        // The computation scheduler becomes a test clock, so the trimming timer fires only as the
        // clock is advanced; io work runs at once on the calling thread, so counts can be checked
        // right after each advance.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        List<AlarmBean> rows = new ArrayList<>();
        // 5003 rows, three above the limit; insertInTx gives them ids, so the last row's id is the
        // newest.
        for (int i = 0; i < 5003; i++) {
            AlarmBean bean = new AlarmBean();
            bean.setDeiceName("Camera " + i);
            bean.setDate("2024-05-01 10:00:00");
            rows.add(bean);
        }
        alarms().insertInTx(rows);
        long newest = rows.get(rows.size() - 1).getId();

        service = Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
        // At 9 s nothing has run yet, and the first trim comes with the tenth second.
        clock.advanceTimeBy(9, TimeUnit.SECONDS);
        assertEquals(5003, alarms().count());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals(5000, alarms().count());
        // The three oldest rows go: with ids 1 to 5003, the lowest left is 4, which is 5003 -
        // 4999; this holds when the ids were given in order.
        assertEquals(newest - 4999, (long) alarms().queryBuilder().orderAsc(AlarmBeanDao.Properties.Id).limit(1).unique().getId());

        // at the limit nothing more goes
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        assertEquals(5000, alarms().count());
    }
}
