/*
 * Drives the face comparison screen in Robolectric after a LoginFixture login, opened through its
 * ARouter path. Each face slot is filled by tapping it and answering the gather screen with
 * FaceGather.answer. Tapping tv_compare then scores the pair, and the InstrumentView's private
 * progress field is read as the similarity. One test compares files of the same pattern (100) and
 * of different patterns (below 100). The other denies and then grants READ_PHONE_STATE and
 * compares with one face only.
 */
package com.zalvoto.b_tvt_face.comparison.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvoto.b_tvt_face.FaceGather;
import com.zalvoto.b_tvt_face.R;
import com.zalvoto.f_tvt_base.widget.progress.InstrumentView;
import com.zalvoto.nvms2.host.Host;
import com.zalvoto.nvms2.host.LoginFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Comparing two faces ("/face/FaceCompareActivity", opened from Home): each face is picked in the gather screen,
 * the engine (the ArcSoft stand-in) scores them, and the dial shows the similarity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FaceCompareActivityTest {

    @Rule
    public final LoginFixture login = new LoginFixture();

    @Test
    public void theDialShowsTheSimilarityOfTheTwoChosenFaces() throws Exception {
        // Granted before open(), so this test skips the permission request that the second test
        // answers by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        File face = picture("face.png", 1);
        // A separate file with the same pattern, so it is equal content, not the same path, that
        // scores 100.
        File sameFace = picture("same.png", 1);
        File otherFace = picture("other.png", 2);
        FaceCompareActivity screen = open();

        choose(screen, R.id.iv_snapshot, face);
        choose(screen, R.id.iv_compare, sameFace);
        tap(screen, R.id.tv_compare);
        assertEquals(100, dial(screen));

        choose(screen, R.id.iv_compare, otherFace);
        tap(screen, R.id.tv_compare);
        int similarity = dial(screen);
        assertTrue("similarity " + similarity, similarity < 100);
    }

    @Test
    public void withoutThePhoneStatePermissionOrASecondFaceThereIsNoComparison() throws Exception {
        FaceCompareActivity screen = open();
        // The screen asks for READ_PHONE_STATE on opening; the request is answered by calling
        // onRequestPermissionsResult with its own request code and names.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        Host.idleFor(100);
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());

        // Granting in the shadow first keeps the GRANTED result in line with what a permission
        // check would then return.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Host.idleFor(300);
        choose(screen, R.id.iv_snapshot, picture("face.png", 1));
        tap(screen, R.id.tv_compare);
        // With only one face, the compare tap only raises a toast, and the dial keeps progress 0.
        assertEquals("Please choose two faces", ShadowToast.getTextOfLatestToast());
        assertEquals(0, dial(screen));
    }

    /** Logs in, then opens the screen as its Home tile does. */
    private FaceCompareActivity open() {
        login.logIn();
        ARouter.getInstance().build("/face/FaceCompareActivity").navigation();
        // awaitStarted waits for the intent ARouter started, and login.open builds the activity
        // from it.
        FaceCompareActivity screen = login.open(FaceCompareActivity.class, LoginFixture.awaitStarted(FaceCompareActivity.class)).get();
        Host.idleFor(300);
        return screen;
    }

    /** Taps a face slot and picks the picture in the gather screen it opens. */
    private static void choose(FaceCompareActivity screen, int slot, File picture) {
        tap(screen, slot);
        FaceGather.answer(screen, picture);
    }

    private static void tap(FaceCompareActivity screen, int id) {
        // Every tap idles 1100 ms of fake time before the click and 500 ms after it, so
        // consecutive taps are more than a second apart.
        Host.idleFor(1100);
        screen.findViewById(id).performClick();
        Host.idleFor(500);
    }

    private static int dial(FaceCompareActivity screen) {
        InstrumentView view = screen.findViewById(R.id.iv_instrument);
        // progress is a private field of InstrumentView, read as an int.
        return ReflectionHelpers.getField(view, "progress");
    }

    /** A picture whose content depends on the pattern: pattern 1 a horizontal ramp, 2 a vertical one. */
    private static File picture(String name, int pattern) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                // Pattern 1: v = x*4, a ramp across columns from 0 to 252. Any other pattern: (y*4
                // + x) % 256; for example y 10, x 5 gives 45, and y 63, x 63 gives 315, wrapped to
                // 59.
                int v = pattern == 1 ? x * 4 : (y * 4 + x) % 256;
                // Putting the same v in red, green and blue keeps every pixel grey.
                bitmap.setPixel(x, y, 0xFF000000 | v << 16 | v << 8 | v);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
