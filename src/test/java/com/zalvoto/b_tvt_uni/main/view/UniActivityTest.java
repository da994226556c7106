/*
 * Checks the two ways the visitor mini-program tile's activity can end. After a login, tapping the
 * tile reaches UniActivity, which unpacks the `.wgt` package into the files directory and finishes
 * without a toast. Opened through the same router route with no server address set, it shows its
 * error string, finishes, and creates no package directory. `setUp` places the package in the
 * hybrid package path before each test. `tearDown` clears the static address that the first test
 * relies on having set.
 */
package com.zalvoto.b_tvt_uni.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvoto.f_tvt_base.utils.AssetUtils;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.f_tvt_net.retrofit.bean.BaseServer;
import com.zalvoto.nvms2.host.Host;
import com.zalvoto.nvms2.host.LoginFixture;
import com.zalvoto.portal.PortalViews;
import com.zalvoto.portal.main.view.MainActivity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UniActivityTest {

    /**
     * `logIn()` returns the main screen. `open()` builds an activity from an intent. The static
     * `await()` polls a condition and returns false when it times out, so every use sits inside
     * `assertTrue`.
     */
    @Rule
    public final LoginFixture login = new LoginFixture();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.awaitStart();
        // the login copies the tile's package out of the assets
        AssetUtils.copyAssetToFile(app, "__UNI__VISITOR.wgt", FileUtils.getHybridPackagePath(app), "__UNI__VISITOR.wgt");
    }

    @After
    public void tearDown() {
        // `WXHTTPSADDRESS` is a static field that lives across tests in the same JVM. Clearing it
        // keeps the second test's precondition, no address, whatever order JUnit runs the tests
        // in.
        BaseServer.WXHTTPSADDRESS = null;
    }

    /** HomeFragment.removeMenuView: a tile whose package is a .wgt. */
    private UniActivity openFromTile() {
        // Under Robolectric, `navigation(app)` starts nothing itself. The started intent is
        // recorded on the application's shadow, and the next line takes it from there to build the
        // activity.
        ARouter.getInstance().build("/uni/UniActivity").withString("ARouter_key_component_id", "__UNI__VISITOR")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).withTransition(0, 0).navigation(app);
        // `setup()` runs the activity through create, start and resume. The short idle then lets
        // work that those callbacks posted run before the caller asserts.
        UniActivity activity = Robolectric.buildActivity(UniActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Host.idleFor(100);
        return activity;
    }

    @Test
    public void miniProgramTileReleasesAndStartsItsPackage() {
        MainActivity main = login.logIn();
        // the analysis server named the mini-program service when the main screen started
        assertTrue(LoginFixture.await(() -> BaseServer.WXHTTPSADDRESS != null));
        assertEquals("https://127.0.0.1:8443/", BaseServer.WXHTTPSADDRESS);
        RecyclerView tiles = main.getSupportFragmentManager().findFragmentByTag("Home").getView()
                .findViewById(com.zalvoto.portal.R.id.rv_menu);
        // The tiles must show exactly these labels in this order. Counting from 0 (Live 0,
        // Playback 1, Face compare 2, File manager 3), position 4 is "Visitor appointment", the
        // tile clicked below.
        PortalViews.awaitNames(tiles, "Live", "Playback", "Face compare", "File manager", "Visitor appointment",
                "Visitor management", "Target library", "More");

        // Clearing earlier toasts means the `assertNull` below only fails for a toast raised by
        // this tap or the activity it opens.
        ShadowToast.reset();
        PortalViews.click(tiles, 4, com.zalvoto.portal.R.id.rootView);
        UniActivity activity = login.open(UniActivity.class, PortalViews.nextStarted()).get();
        Host.idleFor(100);

        // the SDK refuses to start a program it has not released, so finishing means it started
        assertTrue(new File(app.getFilesDir(), "apps/__UNI__VISITOR/www/index.html").isFile());
        assertTrue(activity.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheServerAddressItShowsItsMessageAndCloses() {
        UniActivity activity = openFromTile();

        assertTrue(activity.isFinishing());
        assertEquals(app.getString(com.zalvoto.b_tvt_uni.R.string.common_str_warr_wxinfo_error), ShadowToast.getTextOfLatestToast());
        // Besides the message, the missing address must stop the activity before anything is
        // written under `apps/__UNI__VISITOR`.
        assertTrue(!new File(app.getFilesDir(), "apps/__UNI__VISITOR").exists());
    }
}
