package com.zalvoto.b_tvt_web.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvoto.b_tvt_web.R;
import com.zalvoto.nvms2.host.Host;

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
    public void policyPageOpensWithItsTitleInTheCurrentLanguage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.awaitStart();
        // AboutFragment.openPolicy in an English locale
        ARouter.getInstance().build("/web/WebActivity")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .withString("ARouter_key_page_title", "Privacy policy")
                .withString("ARouter_key_web_page_url", "file:///android_asset/Policy_en.html")
                .navigation(app);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        assertEquals("Privacy policy", ((TextView) activity.findViewById(R.id.tv_head_center)).getText().toString());
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(R.id.cl_content)).getChildAt(0);
        assertEquals("file:///android_asset/Policy_en.html", shadowOf(webView).getLastLoadedUrl());
        // each language About picks has its page
        for (String language : new String[]{"en", "zh-Hans", "pt"}) {
            assertTrue(language, readAsset(app, "Policy_" + language + ".html").contains("lang=\"" + language + "\""));
        }
    }

    private static String readAsset(Application app, String name) throws Exception {
        try (InputStream in = app.getAssets().open(name)) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
