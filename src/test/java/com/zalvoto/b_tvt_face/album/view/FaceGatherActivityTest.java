/*
 * Drives the face gather screen in Robolectric, started with face_gather_from 1, along its two
 * routes into the preview dialog. The gallery route goes through FaceGather.pickFromGallery with
 * PNGs made by picture: a flat grey one, which the dialog refuses with a toast, and a grey one
 * with a warm block, which it lets the user confirm. After confirming, the screen finishes with
 * result code 1 and the picture path. The camera route registers a front camera in the shadow
 * CameraManager and hands the TextureView a surface by hand. It then captures and checks that the
 * camera closes while the dialog is up and opens again after the dialog's back button.
 */
package com.zalvoto.b_tvt_face.album.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Size;
import android.view.TextureView;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.zalvoto.b_tvt_face.R;
import com.zalvoto.b_tvt_face.FaceGather;
import com.zalvoto.b_tvt_face.presenter.FaceGatherPresenter;
import com.zalvoto.nvms2.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The gather screen as the form starts it (face_gather_from 1): a picture from the gallery goes to
 * the preview dialog, which accepts it only when android.media.FaceDetector finds a face in it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FaceGatherActivityTest {

    @Test
    public void aGalleryPictureIsAcceptedOnlyWithAFaceAndGoesBackAsTheResult() throws Exception {
        // Waits for the host application to finish starting before any screen is built; both tests
        // begin with it.
        Host.awaitStart();
        // Both pictures are written to the app's files dir before the screen exists; only the
        // second carries the block the detector accepts.
        File blank = picture("blank.png", false);
        File face = picture("face.png", true);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FaceGatherActivity.class)
                .putExtra("face_gather_from", 1);
        // setup() runs create, start and resume, and visible() attaches the window so lookups and
        // clicks reach laid-out views; the 600 ms idle lets posted work run before the gallery
        // button is tapped.
        FaceGatherActivity gather = Robolectric.buildActivity(FaceGatherActivity.class, start).setup().visible().get();
        Host.idleFor(600);

        DialogFragment preview = FaceGather.pickFromGallery(gather, blank);
        // The flat picture leaves the confirm button INVISIBLE, not GONE, and raises the no-face
        // toast.
        assertEquals(View.INVISIBLE, preview.getView().findViewById(R.id.iv_sure).getVisibility());
        assertEquals("No face found in the picture", ShadowToast.getTextOfLatestToast());
        // Back closes the dialog; the idle lets the dismissal finish before the next pick looks
        // the dialog up by the same tag.
        preview.getView().findViewById(R.id.iv_back).performClick();
        Host.idleFor(300);

        preview = FaceGather.pickFromGallery(gather, face);
        assertEquals(View.VISIBLE, preview.getView().findViewById(R.id.iv_sure).getVisibility());
        preview.getView().findViewById(R.id.iv_sure).performClick();

        ShadowActivity shadow = shadowOf(gather);
        assertTrue(gather.isFinishing());
        // Result code 1 with the path, as written, in face_gather_picture_path is what
        // FaceGather.answer passes on to the calling screens.
        assertEquals(1, shadow.getResultCode());
        assertEquals(face.getPath(), shadow.getResultIntent().getStringExtra("face_gather_picture_path"));
    }

    @Test
    public void captureTakesTheFrameOfTheCameraPreviewToThePreviewDialog() {
        Host.awaitStart();
        // Granted before setup so the screen holds the camera permission from its first lifecycle
        // call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A front-facing camera with two PRIVATE output sizes, 1280x720 and 1920x1080, registered
        // under id "1", gives the screen's camera code a configuration map to read.
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(front).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.PRIVATE, new Size(1280, 720))
                .addOutputSize(ImageFormat.PRIVATE, new Size(1920, 1080)).build());
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("1", front);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FaceGatherActivity.class)
                .putExtra("face_gather_from", 1);
        FaceGatherActivity gather = Robolectric.buildActivity(FaceGatherActivity.class, start).setup().visible().get();
        // The presenter is read from its private field to watch the camera state; until a surface
        // exists the camera stays closed.
        FaceGatherPresenter<?> camera = ReflectionHelpers.getField(gather, "presenter");
        assertTrue(camera.isCameraClosed());

        // the display gives the preview its surface (Robolectric has no TextureView of its own)
        TextureView preview = gather.findViewById(R.id.face_gather_preview);
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.setSurfaceTexture(surface);
        // The listener is called by hand with the view's laid-out size, as the display would call
        // it; the 600 ms idle then lets the presenter open the camera.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, preview.getWidth(), preview.getHeight());
        Host.idleFor(600);
        assertFalse(camera.isCameraClosed());

        gather.findViewById(R.id.face_gather_capture).performClick();
        // Capture writes the frame to a file and shows it in the preview dialog; the 1500 ms idle
        // spans the write and the dialog transaction.
        Host.idleFor(1500);
        DialogFragment dialog = (DialogFragment) gather.getSupportFragmentManager().findFragmentByTag("ImageDialogFragment");
        assertNotNull(dialog);
        // picturePath is a private field of the dialog; the file it names must exist and be
        // non-empty, and the camera is closed while the dialog is shown.
        File frame = new File((String) ReflectionHelpers.getField(dialog, "picturePath"));
        assertTrue(frame.getPath(), frame.isFile() && frame.length() > 0);
        assertTrue(camera.isCameraClosed());
        // Robolectric's preview frame is empty: no face, nothing to confirm
        assertEquals(View.INVISIBLE, dialog.getView().findViewById(R.id.iv_sure).getVisibility());

        dialog.getView().findViewById(R.id.iv_back).performClick();
        Host.idleFor(600);
        assertFalse("the camera opens again", camera.isCameraClosed());
    }

    /**
     * Writes a 48x48 PNG, mid grey everywhere; with withContent it also paints a 20x24 block at x
     * 14..33 and y 12..35, which the first test shows the detector takes as a face.
     */
    private static File picture(String name, boolean withContent) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF808080);
        if (withContent) {
            for (int y = 12; y < 36; y++) {
                for (int x = 14; x < 34; x++) {
                    bitmap.setPixel(x, y, 0xFFE0B090);
                }
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so the file holds exactly these
            // pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
