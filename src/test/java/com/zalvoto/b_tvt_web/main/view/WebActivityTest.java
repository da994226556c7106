/*
 * Opens the About dialog over the login screen, taps its third row, and checks that WebActivity
 * starts. The page must show the policy title from resources and load the English policy asset. It
 * then reads the policy assets for `en`, `zh-Hans` and `pt` and requires each to declare its own
 * `lang` attribute.
 */
package com.zalvoto.b_tvt_web.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.b_tvt_web.R;
import com.zalvoto.nvms2.host.Host;
import com.zalvoto.nvms2.host.LoginFixture;
import com.zalvoto.portal.about.ui.AboutFragment;
import com.zalvoto.portal.login.view.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void policyPageOpensFromAboutWithItsTitleInTheCurrentLanguage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.awaitStart();
        LoginActivity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AboutFragment about = AboutFragment.applyWindowParams();
        about.show(host.getSupportFragmentManager(), "AboutFragment");
        // The main looper is idled so the dialog's view exists before `getView()` is called.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = about.getView().findViewById(com.zalvoto.portal.R.id.rv_menu);
        // the rows are built on a background thread
        LoginFixture.await(() -> rows.getAdapter() != null && rows.findViewHolderForAdapterPosition(2) != null);
        // Row index 2 is the third row. Its `cl_content` view is the one that takes the click.
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(com.zalvoto.f_tvt_base.R.id.cl_content).performClick();

        // `awaitStarted` waits until a WebActivity intent has been started and returns that intent
        // for building the page.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, LoginFixture.awaitStarted(WebActivity.class)).setup().get();

        assertEquals(app.getString(com.zalvoto.portal.R.string.portal_str_title_policy),
                ((TextView) page.findViewById(R.id.tv_head_center)).getText().toString());
        WebView webView = (WebView) ((ViewGroup) page.findViewById(R.id.cl_content)).getChildAt(0);
        // Under the test's default locale, the English page is the one loaded.
        assertEquals("file:///android_asset/Policy_en.html", shadowOf(webView).getLastLoadedUrl());
        // each language About picks has its page
        for (String language : new String[]{"en", "zh-Hans", "pt"}) {
            // The language is the assertion message, so a failure names which page lacks its
            // attribute.
            assertTrue(language, readAsset(app, "Policy_" + language + ".html").contains("lang=\"" + language + "\""));
        }
    }

    private static String readAsset(Application app, String name) throws Exception {
        try (InputStream in = app.getAssets().open(name)) {
            // The `\A` delimiter matches only at the start of input, so `next()` returns the whole
            // stream as one token. An empty asset would make `next()` throw instead of returning
            // "".
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
