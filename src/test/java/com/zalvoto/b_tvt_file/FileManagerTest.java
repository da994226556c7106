/*
 * Drives the file manager in Robolectric, opened through its ARouter path, on folders that setUp
 * takes from FileUtils for screenshots, recordings, crash logs and trash. Each test writes small
 * files with timestamped names, opens the manager and then a tile's DialogFragment by tag. It
 * works the dialog through a long click (edit mode), cl_select, a delete or recover button and the
 * confirmation dialog. trashName sets each trash entry's deletion time against the real clock, so
 * the days-left texts and the purge of old entries can be checked. Assertions read both the list
 * rows and the folders on disk.
 */
package com.zalvoto.b_tvt_file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvoto.b_tvt_file.main.view.FileMainActivity;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.nvms2.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The file manager's jobs, started the way the home screen starts it (ARouter "/file/FileMainActivity")
 * and driven through its own views, on files laid out where the live screen writes them (FileUtils).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FileManagerTest {

    /**
     * Milliseconds in a day; the trailing L makes the product long, and daysAgo * DAY stays long
     * as well.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * The four folders, resolved again in setUp for each test's application.
     */
    private File screenshots;
    private File recordings;
    private File crashLogs;
    private File trash;

    @Before
    public void setUp() {
        Host.awaitStart();
        // Throttle's clock is static and outlives the test before (whose fake time starts at the same point)
        ReflectionHelpers.setStaticField(Throttle.class, "lastTimedCallTime", 0L);
        ReflectionHelpers.setStaticField(Throttle.class, "lastCallTime", 0L);
        // Screenshots are kept under the backup path, recordings under the record dir, crash logs
        // under the cache path and trash under the download path.
        screenshots = new File(FileUtils.getBackupPath(RuntimeEnvironment.getApplication()));
        recordings = new File(FileUtils.getRecordDir(RuntimeEnvironment.getApplication()));
        crashLogs = new File(FileUtils.getCachePath(RuntimeEnvironment.getApplication()));
        trash = new File(FileUtils.getDownloadPath(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void menuShowsTheFourTilesWithTheCountsOfTheirFoldersAndPurgesExpiredTrash() throws Exception {
        write(screenshots, "2024-05-01-10-00-00@@@ (cam1).bmp", "2024-05-02-10-00-00@@@ (cam1).bmp");
        write(recordings, "2024-05-01-10-00-00@@@ (cam1).mp4");
        write(crashLogs, "crash2024-05-01-10-00-00.log", "crash2024-05-02-10-00-00.log", "crash2024-05-03-10-00-00.log");
        // fresh is 2 days old and expired 40 days old; only opening the menu removes the expired
        // one from disk.
        String fresh = trashName(2, "2024-05-01-09-00-00@@@ (cam1).bmp");
        String expired = trashName(40, "2024-03-01-09-00-00@@@ (cam1).bmp");
        write(trash, fresh, expired);

        FileMainActivity activity = openFileManager();

        RecyclerView tiles = activity.findViewById(R.id.rv_content);
        // Tiles come in a fixed order, each showing its folder's file count; the Trash count of 1
        // is taken after the purge.
        assertEquals(4, tiles.getAdapter().getItemCount());
        assertTile(tiles, 0, "Screenshots", "2");
        assertTile(tiles, 1, "Recordings", "1");
        assertTile(tiles, 2, "Logs", "3");
        assertTile(tiles, 3, "Trash", "1");
        assertArrayEquals(new String[]{fresh}, trash.list());
    }

    @Test
    public void menuShowsItsTilesWhenTheTrashHoldsAFileNotNamedByDate() throws Exception {
        // A trash name with no leading timestamp must not stop the menu from building its tiles.
        write(trash, "notes.txt");

        FileMainActivity activity = openFileManager();

        RecyclerView tiles = activity.findViewById(R.id.rv_content);
        assertEquals(4, tiles.getAdapter().getItemCount());
        assertTile(tiles, 0, "Screenshots", "0");
    }

    @Test
    public void screenshotsAreGroupedByDayNewestFirstOpenBigAndAreMovedToTheTrash() throws Exception {
        // Two shots on one day and one on the next day, from two cameras.
        write(screenshots, "2024-05-01-10-00-00@@@ (cam1).bmp", "2024-05-01-11-00-00@@@ (cam2).bmp",
                "2024-05-02-09-00-00@@@ (cam1).bmp");
        FileMainActivity activity = openFileManager();

        DialogFragment list = openTile(activity, 0, "ScreenshotFragment");
        RecyclerView days = list.getView().findViewById(R.id.rv_photo);
        // Day headers are listed newest first.
        assertEquals("2024-05-02", text(row(days, 0), R.id.tv_time));
        assertEquals("2024-05-01", text(row(days, 1), R.id.tv_time));
        RecyclerView may1 = row(days, 1).findViewById(R.id.rv_photo);
        assertEquals(2, may1.getAdapter().getItemCount());

        // newest first inside the day too: 11:00 before 10:00
        row(may1, 0).findViewById(R.id.iv_screenshot).performClick();
        Host.idleFor(100);
        // Tapping a thumbnail opens BigImageFragment with the file's full path in its private
        // imagePath field.
        DialogFragment big = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BigImageFragment");
        assertNotNull(big);
        assertEquals(new File(screenshots, "2024-05-01-11-00-00@@@ (cam2).bmp").getPath(),
                ReflectionHelpers.getField(big, "imagePath"));
        big.dismiss();
        // Spaces the next touch more than a second after the previous one.
        Host.idleFor(1100);

        // The long click enters edit mode (cl_edit shown) without selecting the pressed item: only
        // row 1, the 10:00 shot, is selected and moved afterwards.
        row(may1, 0).findViewById(R.id.iv_screenshot).performLongClick();
        Host.idleFor(100);
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.cl_edit).getVisibility());
        may1 = row(days, 1).findViewById(R.id.rv_photo);
        row(may1, 1).findViewById(R.id.cl_select).performClick();
        list.getView().findViewById(R.id.tv_delete).performClick();
        confirm();

        assertEquals("1 screenshots moved to the trash", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(screenshots, "2024-05-01-10-00-00@@@ (cam1).bmp").exists());
        assertEquals(2, screenshots.list().length);
        assertEquals(1, trash.list().length);
        // A moved file keeps its name after a deletion-time prefix and --000--; the other two
        // shots stay in place.
        assertTrue(trash.list()[0].endsWith("--000--2024-05-01-10-00-00@@@ (cam1).bmp"));
    }

    @Test
    public void recordingsOpenTheLocalPlayerWithTheirPathAndAreMovedToTheTrash() throws Exception {
        write(recordings, "2024-05-01-10-00-00@@@ (cam1).mp4", "2024-05-03-10-00-00@@@ (cam1).mp4");
        // the player (playback module) is not in this build: stand a test activity in for its route
        Map<String, RouteMeta> routes = ReflectionHelpers.getStaticField(
                Class.forName("com.alibaba.android.arouter.core.Warehouse"), "routes");
        // The entry maps the path to the framework Activity class in group playback, so navigation
        // starts an intent whose component is Activity.
        routes.put("/playback/LocalPlayActivity", RouteMeta.build(RouteType.ACTIVITY, Activity.class,
                "/playback/LocalPlayActivity", "playback", null, -1, Integer.MIN_VALUE));
        FileMainActivity activity = openFileManager();

        DialogFragment list = openTile(activity, 1, "RecorderFragment");
        RecyclerView days = list.getView().findViewById(R.id.rv_recorder);
        assertEquals("2024-05-03", text(row(days, 0), R.id.tv_time));
        RecyclerView may3 = row(days, 0).findViewById(R.id.rv_recorder);
        row(may3, 0).findViewById(R.id.iv_recorder).performClick();
        Host.idleFor(100);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Activity.class.getName(), play.getComponent().getClassName());
        // The recorded intent carries the recording's full path under
        // ARouter_key_playback_local_path.
        assertEquals(new File(recordings, "2024-05-03-10-00-00@@@ (cam1).mp4").getPath(),
                play.getStringExtra("ARouter_key_playback_local_path"));

        Host.idleFor(1100);
        // The long click only enters edit mode; row 0 is then selected on purpose, so the newest
        // recording is the one moved.
        row(may3, 0).findViewById(R.id.iv_recorder).performLongClick();
        Host.idleFor(100);
        may3 = row(days, 0).findViewById(R.id.rv_recorder);
        row(may3, 0).findViewById(R.id.cl_select).performClick();
        list.getView().findViewById(R.id.tv_delete).performClick();
        confirm();

        assertEquals("1 recordings moved to the trash", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{"2024-05-01-10-00-00@@@ (cam1).mp4"}, recordings.list());
        assertTrue(trash.list()[0].endsWith("--000--2024-05-03-10-00-00@@@ (cam1).mp4"));
    }

    @Test
    public void logsShowTheirTextAndDeleteRemovesTheFiles() throws Exception {
        write(crashLogs, "crash2024-05-01-10-00-00.log");
        // 38 bytes of text: a 37-character exception line plus its newline.
        try (FileOutputStream out = new FileOutputStream(new File(crashLogs, "crash2024-05-02-10-00-00.log"))) {
            out.write("java.lang.IllegalStateException: boom\n".getBytes());
        }
        FileMainActivity activity = openFileManager();

        DialogFragment list = openTile(activity, 2, "Log");
        RecyclerView logs = list.getView().findViewById(R.id.rv_log);
        // Logs are listed with the newest name first.
        assertEquals("crash2024-05-02-10-00-00.log", text(row(logs, 0), R.id.tv_name));
        // The description joins the date from the file name, written with slashes, and the size in
        // bytes: 38B for the text written above.
        assertEquals("2024/05/02 - 38B", text(row(logs, 0), R.id.tv_log_dis));
        Host.idleFor(600);
        // Tapping a log opens CrashDetailFragment, which shows the file's text unchanged, trailing
        // newline included.
        row(logs, 0).findViewById(R.id.cl_content).performClick();
        Host.idleFor(1000);
        DialogFragment detail = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CrashDetailFragment");
        assertEquals("java.lang.IllegalStateException: boom\n", text(detail.getView(), R.id.tv_text));
        detail.dismiss();
        Host.idleFor(100);

        // Long click on row 0 enters edit mode; row 1, the older log, is selected and then deleted
        // outright rather than moved to the trash.
        row(logs, 0).findViewById(R.id.cl_content).performLongClick();
        Host.idleFor(100);
        row(logs, 1).findViewById(R.id.cl_select).performClick();
        list.getView().findViewById(R.id.tv_delete).performClick();
        confirm();

        assertEquals("1 logs deleted", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{"crash2024-05-02-10-00-00.log"}, crashLogs.list());
    }

    @Test
    public void trashShowsDaysLeftRecoversEachKindToItsFolderAndDeletesForGood() throws Exception {
        // shot, video and gone are 2, 1 and 3 days old (plus an hour); the asserted texts match 30
        // minus the whole days passed: 27, 28 and 29.
        String shot = trashName(2, "2024-05-01-10-00-00@@@ (cam1).bmp");
        String video = trashName(1, "2024-05-01-11-00-00@@@ (cam1).mp4");
        String gone = trashName(3, "2024-05-01-12-00-00@@@ (cam1).bmp");
        write(trash, shot, video, gone);
        FileMainActivity activity = openFileManager();

        DialogFragment list = openTile(activity, 3, "RecyclerBinFragment");
        RecyclerView items = list.getView().findViewById(R.id.rv_trash);
        // sorted by name: the oldest deletion first
        assertEquals("27 days", text(row(items, 0), R.id.tv_validity));
        assertEquals("28 days", text(row(items, 1), R.id.tv_validity));
        assertEquals("29 days", text(row(items, 2), R.id.tv_validity));
        // iv_play shows only on the mp4 entry in row 2, not on the bmp in row 1.
        assertEquals(View.GONE, row(items, 1).findViewById(R.id.iv_play).getVisibility());
        assertEquals(View.VISIBLE, row(items, 2).findViewById(R.id.iv_play).getVisibility());

        // Recover sends each selected entry back by kind, bmp to screenshots and mp4 to
        // recordings, under its name without the prefix.
        row(items, 0).findViewById(R.id.iv_screenshot).performLongClick();
        Host.idleFor(100);
        row(items, 1).findViewById(R.id.cl_select).performClick();
        row(items, 2).findViewById(R.id.cl_select).performClick();
        list.getView().findViewById(R.id.tv_recover).performClick();
        confirm();
        assertEquals("2 files recovered", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{"2024-05-01-10-00-00@@@ (cam1).bmp"}, screenshots.list());
        assertArrayEquals(new String[]{"2024-05-01-11-00-00@@@ (cam1).mp4"}, recordings.list());

        // After recovery only the oldest entry is left, at row 0; deleting it removes it from
        // disk, and screenshots still holds only the recovered shot.
        row(items, 0).findViewById(R.id.cl_select).performClick();
        list.getView().findViewById(R.id.tv_delete).performClick();
        confirm();
        assertEquals("1 files deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, trash.list().length);
        assertEquals(1, screenshots.list().length);
    }

    @Test
    public void trashListsItsEntriesAndRemovesAFileWhoseNameIsNoDate() throws Exception {
        String shot = trashName(2, "2024-05-01-10-00-00@@@ (cam1).bmp");
        // The second name does not start with a deletion time; opening the trash lists only the
        // dated entry and deletes the other from disk.
        write(trash, shot, "cam1-export-part-1-of-2.bmp");
        FileMainActivity activity = openFileManager();

        DialogFragment list = openTile(activity, 3, "RecyclerBinFragment");
        RecyclerView items = list.getView().findViewById(R.id.rv_trash);
        assertEquals(1, items.getAdapter().getItemCount());
        assertEquals("28 days", text(row(items, 0), R.id.tv_validity));
        assertArrayEquals(new String[]{shot}, trash.list());
    }

    private FileMainActivity openFileManager() {
        // Robolectric records the intent ARouter starts, and the activity is built from that
        // intent.
        ARouter.getInstance().build("/file/FileMainActivity").navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FileMainActivity activity = Robolectric.buildActivity(FileMainActivity.class, intent).setup().visible().get();
        Host.idleFor(300);
        return activity;
    }

    private static DialogFragment openTile(FragmentActivity activity, int index, String tag) {
        // Idles 1000 ms before touching a tile and 300 ms for the dialog transaction, then fails
        // with the tag as its message if no dialog carries it.
        Host.idleFor(1000);
        RecyclerView tiles = activity.findViewById(R.id.rv_content);
        row(tiles, index).findViewById(R.id.iv_menu).performClick();
        Host.idleFor(300);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog;
    }

    /** Answers the confirmation with its right (OK) button and waits for the files to be handled. */
    private static void confirm() {
        Host.idleFor(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is the confirmation; its right-button id comes from the base module's
        // R, not this module's.
        dialog.findViewById(com.zalvoto.f_tvt_base.R.id.tv_message_dialog_right).performClick();
        Host.idleFor(500);
    }

    private static void assertTile(RecyclerView tiles, int index, String name, String count) {
        assertEquals(name, text(row(tiles, index), R.id.tv_menuName));
        assertEquals(count, text(row(tiles, index), R.id.tv_fileCount));
    }

    private static View row(RecyclerView list, int position) {
        // Only bound holders are found; a position without one fails with that position in the
        // message.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A trash entry as the delete actions name it: the deletion time, "--000--", the original name. */
    private static String trashName(int daysAgo, String original) {
        // Real time minus daysAgo whole days and one extra hour, so the entry is slightly more
        // than daysAgo days old; for example 2 gives 2 days and 1 hour, shown as 28 days left.
        long time = new Date().getTime() - daysAgo * DAY - 60 * 60 * 1000L;
        // Locale.US keeps the formatted digits ASCII whatever the device locale.
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date(time)) + "--000--" + original;
    }

    private static void write(File dir, String... names) throws IOException {
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                // Three bytes of content; these files are checked by name and count, while the one
                // log read as text is written separately.
                out.write(new byte[]{1, 2, 3});
            }
        }
    }
}
