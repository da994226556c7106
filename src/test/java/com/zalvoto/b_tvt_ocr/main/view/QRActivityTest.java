package com.zalvoto.b_tvt_ocr.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalvoto.b_tvt_ocr.R;
import com.zalvoto.nvms2.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QRActivityTest {

    @Test
    public void frameHoldingAQrCodeReturnsItsText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.awaitStart();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // LoginActivity's scan button (request 257; HomeFragment's uses 10)
        ARouter.getInstance().build("/ocr/QRActivity").withInt("qr_from", 1)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(app);
        QRActivity activity = Robolectric.buildActivity(QRActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        SurfaceView preview = activity.findViewById(R.id.sv_preview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // the device: the camera the screen opened
        Field field = QRActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(activity);
        ShadowCamera shadowCamera = shadowOf(camera);
        assertTrue(shadowCamera.isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();

        shadowCamera.invokePreviewCallback(frame(null, size.width, size.height));
        assertFalse(activity.isFinishing());

        String text = "nvr.example--000--6003--000--N6A2B07F3C9";
        shadowCamera.invokePreviewCallback(frame(text, size.width, size.height));
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals(text, shadowOf(activity).getResultIntent().getStringExtra("qr_text"));
    }

    /** An NV21 preview frame: white, with the QR code of text (if any) in its middle. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        if (text != null) {
            int side = Math.min(width, height) * 2 / 3;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            int left = (width - side) / 2, top = (height - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (code.get(x, y)) {
                        nv21[(top + y) * width + left + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }
}
