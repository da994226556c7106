/*
 * Logs in and opens the About screen from the My tab, or shows it on a bare login screen, then
 * reads its version line and taps two of its rows. The version check is judged only by the latest
 * toast. The policy row is judged by the intent it starts, which openPolicy takes from the host
 * activity's shadow and checks for screen, title extra, URL extra and a readable asset.
 */
package com.zalvoto.portal.about.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.b_tvt_web.main.view.WebActivity;
import com.zalvoto.nvms2.host.Host;
import com.zalvoto.nvms2.host.LoginFixture;
import com.zalvoto.portal.R;
import com.zalvoto.portal.login.view.LoginActivity;
import com.zalvoto.portal.main.view.MainActivity;
import com.zalvoto.portal.mycenter.MyTab;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;

/**
 * About (My tab, row 4): the version line, the check for a new version (a message that this is the newest), and the
 * policy row, which opens /web/WebActivity on the policy page of the current language from the assets.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    private static final String ASSETS = "file:///android_asset/";

    /**
     * The rule starts the server and cleans up for both tests, but only the first test logs in.
     */
    @Rule
    public final LoginFixture login = new LoginFixture();

    /** Clicks the policy row and returns the intent it starts, checking its screen, title and asset. */
    private static String openPolicy(Activity host, RecyclerView rows) throws IOException {
        // Position 2 of the rows is the policy row, and position 1 is the version check.
        MyTab.click(rows, 2);
        // Reading the next started activity consumes it, so each call sees the intent started
        // after the previous read.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        // the route /web/WebActivity
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(host.getString(R.string.portal_str_title_policy), started.getStringExtra("ARouter_key_page_title"));
        String url = started.getStringExtra("ARouter_key_web_page_url");
        // A missing asset makes open throw IOException and fail the test, so the file must exist
        // under the stripped name.
        try (InputStream page = host.getAssets().open(url.substring(ASSETS.length()))) {
            assertNotNull(page);
        }
        return url;
    }

    @Test
    public void theVersionLineTheVersionCheckAndThePolicyPage() throws IOException {
        MainActivity main = login.logIn();
        AboutFragment about = MyTab.open(main, 4, "AboutFragment");
        // The expected line is the label, a colon, the app name, a space and 1.0.
        assertEquals(main.getString(R.string.UI_About_Software_Version) + ":" + main.getString(R.string.app_name) + " 1.0",
                ((TextView) about.getView().findViewById(R.id.tv_version)).getText().toString());
        RecyclerView rows = MyTab.rows(about, 3);

        MyTab.click(rows, 1);
        assertEquals(main.getString(R.string.About_Current_New_Version), ShadowToast.getTextOfLatestToast());

        // Under the default qualifiers the English page is expected.
        assertEquals(ASSETS + "Policy_en.html", openPolicy(main, rows));
    }

    @Test
    public void thePolicyPageIsTheOneOfTheCurrentLanguage() throws IOException {
        Host.awaitStart();
        // Each pair is a qualifier and its expected page; German expects the zh-Hans page too.
        String[][] pages = {{"pt", "Policy_pt.html"}, {"zh", "Policy_zh-Hans.html"}, {"de", "Policy_zh-Hans.html"}};
        for (String[] page : pages) {
            // The new qualifiers only reach activities built after this call, so the host is
            // rebuilt in each round.
            RuntimeEnvironment.setQualifiers(page[0]);
            ActivityController<LoginActivity> host = Robolectric.buildActivity(LoginActivity.class).setup();
            AboutFragment about = AboutFragment.applyWindowParams();
            about.show(host.get().getSupportFragmentManager(), "AboutFragment");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page[0], ASSETS + page[1], openPolicy(host.get(), MyTab.rows(about, 3)));
            // The host is destroyed so that the next language starts with a fresh activity.
            host.pause().stop().destroy();
        }
    }
}
