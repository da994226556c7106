/*
 * Checks that a component tile reaches a web page through ComponentWebActivity. The activity reads
 * the added-menu list from preferences, unpacks the component's zip into the hybrid component
 * path, and starts NoHeadJNWebActivity on its `index.html` with `?from=1`. A JS bridge call made
 * from that page then shows a toast. When the zip was never copied, or is cut short, no page
 * starts and the failure message appears. `setUp` stores the menu list and copies only the
 * `visitormanager` zip.
 */
package com.zalvoto.b_tvt_web.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvoto.b_tvt_web.webview.view.NoHeadJNWebActivity;
import com.zalvoto.f_tvt_base.utils.AssetUtils;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_db.d.ByteConverter;
import com.zalvoto.f_tvt_jsbridge.webview.CGWebView;
import com.zalvoto.nvms2.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ComponentWebActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.awaitStart();
        // what the login leaves behind: the added menus and their packages copied out of the assets
        PreferenceUtils.putValue(app, "sp_added_menu", ByteConverter.encodeBase64(
                "[{\"id\":16,\"appId\":\"visitormanager\",\"assetsName\":\"visitormanager.zip\"},{\"id\":15,\"appId\":\"visitorsubscribe\",\"assetsName\":\"visitorsubscribe.zip\"}]".getBytes()));
        AssetUtils.copyAssetToFile(app, "visitormanager.zip", FileUtils.getHybridPackagePath(app), "visitormanager.zip");
    }

    /** HomeFragment.openMenu: a VISITOR* tile whose package is a zip. */
    private NoHeadJNWebActivity openFromTile(String componentId) {
        ARouter.getInstance().build("/web/ComponentWebActivity").withString("ARouter_key_component_id", componentId)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).withTransition(0, 0).navigation(app);
        // The router activity is built only for what it starts. The longer idle gives the
        // unpacking time to finish. A null page means nothing was started, which is how the
        // failure test detects a refusal.
        Robolectric.buildActivity(ComponentWebActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Host.idleFor(500);
        Intent page = shadowOf(app).getNextStartedActivity();
        return page == null ? null : Robolectric.buildActivity(NoHeadJNWebActivity.class, page).setup().get();
    }

    private static CGWebView webViewOf(NoHeadJNWebActivity activity) {
        // The web view is taken as the first child of `cl_content`, so the cast depends on that
        // layout order.
        return (CGWebView) ((android.view.ViewGroup) activity.findViewById(com.zalvoto.b_tvt_web.R.id.cl_content)).getChildAt(0);
    }

    @Test
    public void componentTileOpensItsPageWhoseBridgeCallShowsAToast() throws Exception {
        NoHeadJNWebActivity page = openFromTile("visitormanager");

        File index = new File(FileUtils.getHybridComponentPath(app), "visitormanager/index.html");
        assertTrue(index.isFile());
        CGWebView webView = webViewOf(page);
        assertEquals("file://" + index.getPath() + "?from=1", shadowOf((WebView) webView).getLastLoadedUrl());

        // the page's "Approve all" answers its dialog with a toast through CPCommon
        String call = "CGJSBridge://CPCommon:2/showToast?" + Uri.encode("{\"params\":\"Visitors approved\"}");
        // This calls the chrome client's `onJsPrompt` directly, as WebView does for a JavaScript
        // `prompt()`. The listener does nothing because the prompt's answer is not checked.
        shadowOf((WebView) webView).getWebChromeClient().onJsPrompt(webView, index.getPath(), call, "", new JsPromptResult(r -> { }));
        Host.idleFor(100);
        assertEquals("Visitors approved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingOrBrokenPackageShowsTheFailureMessage() throws Exception {
        // visitorsubscribe was never copied out
        assertNull(openFromTile("visitorsubscribe"));
        assertEquals("应用初始化失败，请重试", ShadowToast.getTextOfLatestToast());

        // Both failures show the same text, so resetting here is what proves the second attempt
        // raised its own toast.
        ShadowToast.reset();
        byte[] zip;
        try (InputStream in = app.getAssets().open("visitormanager.zip")) {
            // The asset stream's `available()` is used as the whole length, and one `read` fills
            // the buffer.
            zip = new byte[in.available()];
            in.read(zip);
        }
        try (FileOutputStream out = new FileOutputStream(new File(FileUtils.getHybridPackagePath(app), "visitormanager.zip"))) {
            // This overwrites the good copy from `setUp` with its first half: a 10,000-byte zip
            // becomes 5,000 bytes. The archive is then cut off, so unpacking fails.
            out.write(Arrays.copyOf(zip, zip.length / 2));
        }
        assertNull(openFromTile("visitormanager"));
        assertEquals("应用初始化失败，请重试", ShadowToast.getTextOfLatestToast());
    }
}
