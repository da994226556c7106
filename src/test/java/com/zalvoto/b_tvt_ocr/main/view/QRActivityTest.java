/*
 * Checks the QR scanner from its two callers. The scan helper opens QRActivity and fires its
 * preview surface's callbacks, so the screen opens the camera. It then feeds the camera two NV21
 * frames it builds itself, a blank one and one with a drawn code. The screen must finish with
 * result code 1 only after the second frame. Each test then hands that result back to its caller
 * by hand: the login screen must fill its fields, and Home must open the scanned address in a web
 * page.
 */
package com.zalvoto.b_tvt_ocr.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalvoto.b_tvt_ocr.R;
import com.zalvoto.b_tvt_web.main.view.ComponentWebActivity;
import com.zalvoto.b_tvt_web.webview.view.NoHeadJNWebActivity;
import com.zalvoto.nvms2.host.LoginFixture;
import com.zalvoto.portal.login.view.LoginActivity;
import com.zalvoto.portal.main.view.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QRActivityTest {

    @Rule
    public final LoginFixture login = new LoginFixture();

    /** Opens the scan the screen asked for, shows the camera a frame without and then one with the code of text. */
    private QRActivity scan(Intent request, String text) throws Exception {
        // Camera permission is granted first, so the screen can open the camera without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QRActivity qr = login.open(QRActivity.class, request).get();
        SurfaceView preview = qr.findViewById(R.id.sv_preview);
        // Robolectric creates no real surface, so the holder's callbacks are fired by hand;
        // surfaceCreated is what makes the screen open the camera and start its preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // the device: the camera the screen opened
        Field field = QRActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(qr);
        ShadowCamera shadowCamera = shadowOf(camera);
        assertTrue(shadowCamera.isPreviewing());
        // Frames are built at the preview size the camera reports, so their layout matches what
        // the screen decodes.
        Camera.Size size = camera.getParameters().getPreviewSize();

        // A frame with no code must leave the screen open; only the frame with the code finishes
        // it, with result code 1.
        shadowCamera.invokePreviewCallback(frame(null, size.width, size.height));
        assertFalse(qr.isFinishing());
        shadowCamera.invokePreviewCallback(frame(text, size.width, size.height));
        assertTrue(qr.isFinishing());
        assertEquals(1, shadowOf(qr).getResultCode());
        return qr;
    }

    /** An NV21 preview frame: white, with the QR code of text (if any) in its middle. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // NV21 is a full-size luma plane followed by interleaved chroma at a quarter size per
        // channel: at 640 by 480 that is 307200 luma plus 153600 chroma bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        // Luma 255 makes the frame white, and chroma 128 leaves it without colour.
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        if (text != null) {
            // The code takes two thirds of the shorter side and is centred: at 640 by 480, side
            // 320, left 160, top 80.
            int side = Math.min(width, height) * 2 / 3;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            int left = (width - side) / 2, top = (height - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (code.get(x, y)) {
                        // Dark modules are written as luma 0 into the luma plane only, which is
                        // enough for a black and white code.
                        nv21[(top + y) * width + left + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    @Test
    public void codeScannedFromTheLoginScreenFillsItsAddressPortAndSerialNumber() throws Exception {
        LoginActivity screen = login.openLogin();
        screen.findViewById(com.zalvoto.portal.R.id.img_sn).performClick();
        // The login screen's serial-number button starts the scanner, and its request intent is
        // kept so the result can be returned against it.
        Intent request = LoginFixture.awaitStarted(QRActivity.class);

        // The asserts expect the first, third and fifth parts between the "--" separators to land
        // in the address, port and serial number fields.
        QRActivity qr = scan(request, "nvr.example--000--6003--000--N6A2B07F3C9");
        // Hands the scanner's result back to the login screen, which runs its result handling.
        shadowOf(screen).receiveResult(request, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());

        assertEquals("nvr.example", ((EditText) screen.findViewById(com.zalvoto.portal.R.id.address)).getText().toString());
        assertEquals("6003", ((EditText) screen.findViewById(com.zalvoto.portal.R.id.port)).getText().toString());
        assertEquals("N6A2B07F3C9", ((EditText) screen.findViewById(com.zalvoto.portal.R.id.sn)).getText().toString());
    }

    @Test
    public void addressScannedOnHomeOpensInTheBridgePage() throws Exception {
        MainActivity main = login.logIn();
        main.getSupportFragmentManager().findFragmentByTag("Home").getView().findViewById(com.zalvoto.portal.R.id.iv_menuExtension).performClick();
        // Idling the main looper lets the extension popup show before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.zalvoto.portal.R.id.rv_menuExtension);
        // The popup's list is laid out so its rows exist; the first row's name is the scan choice.
        choices.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        choices.layout(0, 0, 480, 800);
        choices.getChildAt(0).findViewById(com.zalvoto.portal.R.id.tv_name).performClick();
        Intent request = LoginFixture.awaitStarted(QRActivity.class);

        QRActivity qr = scan(request, "https://visitor.example/book");
        shadowOf(main).receiveResult(request, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());

        // The scanned address goes first through ComponentWebActivity, which then starts
        // NoHeadJNWebActivity; both are opened in that order, and the page's WebView must have
        // loaded the scanned text unchanged.
        login.open(ComponentWebActivity.class, LoginFixture.awaitStarted(ComponentWebActivity.class));
        NoHeadJNWebActivity page = login.open(NoHeadJNWebActivity.class, LoginFixture.awaitStarted(NoHeadJNWebActivity.class)).get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(com.zalvoto.b_tvt_web.R.id.cl_content)).getChildAt(0);
        assertEquals("https://visitor.example/book", shadowOf(webView).getLastLoadedUrl());
    }
}
