/*
 * Robolectric tests that log in through the LoginFixture rule, open the Alarms tab of MainActivity
 * and check its RecyclerView adapter, popups, toasts and dialogs. Alarms get there in two ways:
 * store writes them straight into the AlarmBeanDao, and one test pushes them from the fixture's
 * server. The helpers read the main field, so each test must assign it from logIn before it calls
 * tab. Checks that wait on loading wrap a condition in LoginFixture.await and assert its boolean
 * result. After clicks, the tests drain the main looper so that posted fragment work and layout
 * have run.
 */
package com.zalvoto.portal.main.view.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_db.alarm.AlarmBean;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_db.dao.AlarmBeanDao;
import com.zalvoto.nvms2.host.LoginFixture;
import com.zalvoto.portal.R;
import com.zalvoto.portal.adapter.AlarmAdapter;
import com.zalvoto.portal.main.view.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import platform.standin.AlarmCommands;

/**
 * The Alarms tab: the stored alarms of the logged-in user in pages of 50, newest first; the type tabs, the child type
 * and the time range of the filter; opening an alarm marks it read; edit mode deletes the selected ones.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmFragmentTest {

    /**
     * Gives each test a fresh login, and through server() the server that the push tests talk to.
     */
    @Rule
    public final LoginFixture login = new LoginFixture();

    /**
     * Null until a test calls login.logIn(); tab() and the later assertions read it.
     */
    private MainActivity main;

    /**
     * The tests count and load rows through this DAO to check what the fragment wrote, such as
     * read states and deletions.
     */
    private static AlarmBeanDao alarms() {
        return BaseApplication.getInstance().getDaoSession().getAlarmBeanDao();
    }

    /** Stores alarms as the observer does: of the logged-in user, received at the given times. */
    private static void store(String device, long... receivedAt) {
        // One AlarmBean per time, all alike except the date, so the list order can only come from
        // the times.
        List<AlarmBean> rows = new ArrayList<>();
        for (long time : receivedAt) {
            AlarmBean bean = new AlarmBean();
            bean.setDeiceName(device);
            bean.setAlarmType(1);
            bean.setStrAlarmType("Motion detection");
            bean.setParentType("14");
            bean.setChnlguid(GUID.GetGUID("{C0000000-0000-0000-0000-000000000101}"));
            // The text date and longDate come from the same millis, so the two always agree; the
            // English locale keeps the pattern's output independent of the device locale.
            bean.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(time));
            bean.setLongDate(time);
            bean.setAuthAddress(AppState.mapKey);
            rows.add(bean);
        }
        // Writes all rows in one transaction, so the 55 rows of the paging test are in place
        // before the tab is opened.
        alarms().insertInTx(rows);
    }

    /**
     * Clicks the bottom-bar icon, then idles the main looper so the fragment transaction has run
     * before the fragment is looked up by its "Alarm" tag.
     */
    private View tab() {
        main.findViewById(R.id.iv_alarm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("Alarm").getView();
    }

    /**
     * Null until the fragment has set an adapter; awaitRows allows for this.
     */
    private static AlarmAdapter adapter(View tab) {
        return (AlarmAdapter) ((RecyclerView) tab.findViewById(R.id.rv_alarm)).getAdapter();
    }

    /**
     * Passes when the adapter exists, holds exactly count items and the list is visible, so an
     * empty-state screen over stale rows fails.
     */
    private static void awaitRows(View tab, int count) {
        assertTrue("rows: " + (adapter(tab) == null ? 0 : adapter(tab).getItemCount()), LoginFixture.await(() ->
                adapter(tab) != null && adapter(tab).getItemCount() == count && tab.findViewById(R.id.rv_alarm).getVisibility() == View.VISIBLE));
    }

    /**
     * Scrolls and lays out first, because findViewHolderForAdapterPosition only finds holders that
     * are bound.
     */
    private static View row(View tab, int position) {
        RecyclerView list = tab.findViewById(R.id.rv_alarm);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The popup most recently shown anywhere in the application, taken from Robolectric's shadow
     * of it.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks a day (00:00) in the time picker the row opens and confirms it. */
    private static void pickDay(View filter, int rowId, int daysFromToday) {
        // In the picker popup, child 0 is the confirm view and child 1 holds the wheels: the
        // DatePicker at 0 and the TimePicker at 1. For example, daysFromToday 1 with hour and
        // minute 0 picks tomorrow at 00:00.
        filter.findViewById(rowId).performClick();
        ViewGroup picker = (ViewGroup) latestPopup().getContentView();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        ViewGroup wheels = (ViewGroup) picker.getChildAt(1);
        ((DatePicker) wheels.getChildAt(0)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ((android.widget.TimePicker) wheels.getChildAt(1)).setHour(0);
        ((android.widget.TimePicker) wheels.getChildAt(1)).setMinute(0);
        picker.getChildAt(0).performClick();
    }

    /**
     * times[i] = now - (55 - i) minutes, so times[0] is 55 minutes ago and times[54] one minute
     * ago. Newest first, the first page holds times[54] down to times[5] at positions 0 to 49, and
     * the second page adds times[4] down to times[0].
     */
    @Test
    public void alarmsComeInPagesOfFiftyNewestFirst() {
        main = login.logIn();
        long now = System.currentTimeMillis();
        long[] times = new long[55];
        for (int i = 0; i < times.length; i++) {
            times[i] = now - (times.length - i) * 60000L;
        }
        store("Front door", times);

        View tab = tab();
        awaitRows(tab, 50);
        assertEquals(times[54], adapter(tab).getAlarm(0).getLongDate());
        assertEquals(times[5], adapter(tab).getAlarm(49).getLongDate());

        SmartRefreshLayout refresh = tab.findViewById(R.id.srl_refreshLayout);
        refresh.autoLoadMore();
        awaitRows(tab, 55);
        assertEquals(times[0], adapter(tab).getAlarm(54).getLongDate());

        // Cleared so the toast checked below can only come from the third load.
        ShadowToast.reset();
        // Waits for the second load to finish so the next autoLoadMore starts a new load; with all
        // 55 rows shown it must report no more data and leave the count at 55.
        assertTrue(LoginFixture.await(() -> refresh.getState() == RefreshState.None));
        refresh.autoLoadMore();
        assertTrue(LoginFixture.await(() -> main.getString(R.string.common_str_warr_no_more_data).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(55, adapter(tab).getItemCount());
    }

    @Test
    public void theTypeTabsTheChildTypeAndTheTimeRangeFilterTheList() throws Exception {
        main = login.logIn();
        AlarmCommands.pushAlarm(login.server(), "Front door", AlarmCommands.MOTION);
        AlarmCommands.pushAlarm(login.server(), "Lobby", AlarmCommands.VIDEO_LOSS);
        AlarmCommands.pushAlarm(login.server(), "Front door", AlarmCommands.SENSOR);
        // The pushes arrive through the server, so the test waits until all three have been stored
        // before opening the tab.
        assertTrue(LoginFixture.await(() -> alarms().count() == 3));

        View tab = tab();
        awaitRows(tab, 3);
        // the second tab: the video alarms
        RecyclerView types = tab.findViewById(R.id.rv_filter);
        // Position 1 of the type tabs; two of the three pushed alarms remain under it.
        View videoTab = types.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Video alarm", ((TextView) videoTab.findViewById(R.id.tv_alarmType)).getText().toString());
        videoTab.performClick();
        awaitRows(tab, 2);

        // the filter: its child type "Video loss"
        tab.findViewById(R.id.cl_filter).performClick();
        PopupWindow filterPopup = latestPopup();
        View filter = filterPopup.getContentView();
        assertEquals(View.VISIBLE, filter.findViewById(R.id.cl_childAlarmTypes).getVisibility());
        filter.findViewById(R.id.cl_childAlarmTypes).performClick();
        ViewGroup options = (ViewGroup) latestPopup().getContentView();
        // In the child-type popup, child 1 is the wheel and child 0 the confirm view; value 2 is
        // "Video loss", which narrows the two video alarms to one.
        NumberPicker wheel = (NumberPicker) options.getChildAt(1);
        assertEquals("Video loss", wheel.getDisplayedValues()[2]);
        wheel.setValue(2);
        options.getChildAt(0).performClick();
        filter.findViewById(R.id.tv_sure).performClick();
        awaitRows(tab, 1);
        assertEquals("Video loss", adapter(tab).getAlarm(0).getStrAlarmType());
        assertTrue(!filterPopup.isShowing());

        // an end before the start: the error, the end is cleared and the filter stays open
        tab.findViewById(R.id.cl_filter).performClick();
        // Cleared so the toast asserted below must be the time error.
        ShadowToast.reset();
        // Start tomorrow at 00:00 and end today at 00:00, so the end is before the start.
        pickDay(filter, R.id.cl_startTime, 1);
        pickDay(filter, R.id.cl_endTime, 0);
        filter.findViewById(R.id.tv_sure).performClick();
        assertTrue(LoginFixture.await(() -> main.getString(R.string.FileManager_Selected_Time_Error).equals(ShadowToast.getTextOfLatestToast())));
        // The test keeps using the first popup's content view, so reopening the filter must show
        // that same popup.
        assertEquals("", ((TextView) filter.findViewById(R.id.tv_endTime_value)).getText().toString());
        assertTrue(filterPopup.isShowing());

        // from tomorrow on: nothing; from yesterday on: the alarm again
        filter.findViewById(R.id.tv_sure).performClick();
        assertTrue(LoginFixture.await(() -> tab.findViewById(R.id.cl_no_alarm).getVisibility() == View.VISIBLE));
        tab.findViewById(R.id.cl_filter).performClick();
        pickDay(filter, R.id.cl_startTime, -1);
        filter.findViewById(R.id.tv_sure).performClick();
        // One row, not two, so the tab and child type chosen earlier still apply after the time
        // change.
        awaitRows(tab, 1);
    }

    @Test
    public void openingAnAlarmMarksItReadAndEditModeDeletesTheSelected() {
        main = login.logIn();
        long now = System.currentTimeMillis();
        store("Front door", now - 3000, now - 2000, now - 1000);
        View tab = tab();
        awaitRows(tab, 3);
        // Captured before any change, so their ids can be loaded from the DAO after the list has
        // been rebuilt.
        AlarmBean newest = adapter(tab).getAlarm(0);
        AlarmBean middle = adapter(tab).getAlarm(1);

        View first = row(tab, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_alarmUnRead).getVisibility());
        first.findViewById(R.id.cl_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlarmDetailFragment detail = (AlarmDetailFragment) main.getSupportFragmentManager().findFragmentByTag("AlarmDetailFragment");
        assertNotNull(detail);
        // Opening sets readStatue to 2 on the opened alarm only; the untouched middle alarm keeps
        // 1.
        assertEquals(2, alarms().load(newest.getId()).getReadStatue());
        assertEquals(View.INVISIBLE, row(tab, 0).findViewById(R.id.iv_alarmUnRead).getVisibility());
        assertEquals(1, alarms().load(middle.getId()).getReadStatue());
        // The detail is a dialog fragment, so it is closed through its own dialog's back view
        // before the list is used again.
        detail.getDialog().findViewById(R.id.iv_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // edit mode: select the first and the last, delete them
        tab.findViewById(R.id.iv_head_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(tab, 0).findViewById(R.id.cb_item).getVisibility());
        // In edit mode a row tap selects it instead of opening the detail; rows 0 and 2 are the
        // newest and the oldest.
        row(tab, 0).findViewById(R.id.cl_content).performClick();
        row(tab, 2).findViewById(R.id.cl_content).performClick();
        tab.findViewById(R.id.iv_head_right).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.portal_warr_alarm_delete),
                ((TextView) confirm.findViewById(R.id.tv_message_dialog_message)).getText().toString());
        confirm.findViewById(R.id.tv_message_dialog_right).performClick();

        // Only the middle alarm is left, in the list and in the database.
        awaitRows(tab, 1);
        assertEquals(middle.getId(), adapter(tab).getAlarm(0).getId());
        assertEquals(1, alarms().count());
    }
}
