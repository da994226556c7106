package com.zalvoto.portal.mycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.nvms2.host.LoginFixture;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.R;
import com.zalvoto.portal.main.view.MainActivity;
import com.zalvoto.portal.splash.view.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Local settings (My tab, row 1): each choice goes to the preferences the program reads it from, and the list shows it
 * again; a new skin restarts from the splash screen; clearing the image cache brings the size shown to 0.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalSettingFragmentTest {

    @Rule
    public final LoginFixture login = new LoginFixture();

    @Before
    public void forgetTheScreensOfEarlierTests() {
        // AppCompat keeps every screen it has seen in a process-wide set and recreates them all on a skin change;
        // the screens of earlier tests are gone with their test, as with a new process
        ((java.util.Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
    }

    @After
    public void restoreTheDefaultSkin() {
        // the night mode is process-wide; the next test starts as a new process would
        ReflectionHelpers.setStaticField(AppCompatDelegate.class, "sDefaultNightMode", AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
    }

    private static LocalSettingFragment open(MainActivity main) {
        return MyTab.open(main, 1, "LocalSetFragment");
    }

    @Test
    public void eachChoiceIsKeptWhereTheProgramReadsItAndANewSkinRestartsFromTheSplashScreen() {
        MainActivity main = login.logIn();
        Application app = DelegateApplication.getInstance().mApplication;
        LocalSettingFragment settings = open(main);
        RecyclerView rows = MyTab.rows(settings, 5);
        assertEquals(Arrays.asList(main.getString(R.string.decode_type_soft), main.getString(R.string.portal_str_msg_reminder_nomal),
                main.getString(R.string.portal_str_msg_notify_close), main.getString(R.string.portal_str_daytime)),
                MyTab.subheads(rows).subList(0, 4));

        MyTab.click(rows, 0);
        MyTab.pick(1);
        MyTab.click(rows, 1);
        MyTab.pick(1);
        MyTab.click(rows, 2);
        MyTab.pick(1);
        // as the live view, the new-alarm reminder and the alarm notification read them
        assertEquals(1, (int) PreferenceUtils.getIntegerWithDefault(app, "sp_decode_type", 0));
        assertEquals(1, (int) PreferenceUtils.getIntegerValue(app, "message_reminder"));
        assertEquals(1, (int) PreferenceUtils.getIntegerValue(app, "message_notify"));
        settings.dismiss();
        RecyclerView again = MyTab.rows(open(main), 5);
        assertEquals(Arrays.asList(main.getString(R.string.decode_type_hard), main.getString(R.string.portal_str_msg_reminder_vibrator),
                main.getString(R.string.portal_str_msg_notify_open), main.getString(R.string.portal_str_daytime)),
                MyTab.subheads(again).subList(0, 4));

        // the skin in use: a message, no restart
        MyTab.click(again, 3);
        MyTab.pick(0);
        assertEquals(main.getString(R.string.portal_str_warr_skin_change_same), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());

        MyTab.click(again, 3);
        MyTab.pick(1);
        Intent splash = LoginFixture.awaitStarted(SplashActivity.class);
        assertNotNull(splash);
        assertTrue(main.isFinishing());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                splash.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // the restarted program's screens read the skin when they are made
        SplashActivity restarted = login.open(SplashActivity.class, splash).get();
        assertTrue((Boolean) ReflectionHelpers.getField(restarted, "isNightMode"));
    }

    @Test
    public void clearingTheImageCacheBringsTheSizeShownToZero() throws IOException {
        MainActivity main = login.logIn();
        File images = FileUtils.getImageFolder(main);
        try (FileOutputStream snapshot = new FileOutputStream(new File(images, "snapshot.jpg"))) {
            snapshot.write(new byte[3 * 512 * 1024]);
        }
        RecyclerView rows = MyTab.rows(open(main), 5);
        assertTrue(LoginFixture.await(() -> "1.5 M".equals(MyTab.subheads(rows).get(4))));

        MyTab.click(rows, 4);
        MyTab.confirm(main.getString(R.string.portal_str_warr_cache_clear), true);
        assertTrue(LoginFixture.await(() -> "0.00 M".equals(MyTab.subheads(rows).get(4))));
        assertFalse(new File(images, "snapshot.jpg").exists());
    }
}
