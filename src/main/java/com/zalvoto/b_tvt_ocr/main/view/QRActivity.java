/*
 * Opens the camera into the layout's SurfaceView and hands each preview frame to a single
 * QRCodeReader. The camera opens only once both the surface and the camera permission exist.
 * surfaceCreated and the permission answer each call startPreview, so whichever comes last opens
 * it. The camera is released on the first decoded code, when the surface goes away, and in
 * onDestroy, and releaseCamera does nothing when there is no camera.
 */
package com.zalvoto.b_tvt_ocr.main.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalvoto.b_tvt_ocr.R;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_log.Logger;

import java.io.IOException;

/**
 * QR scan: the camera preview with the ViewfinderView over it. Every preview frame is decoded
 * until one holds a QR code, whose text goes back as result 1 with the extra "qr_text".
 */
@Route(path = "/ocr/QRActivity")
public class QRActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * One reader serves every frame; it is reset after each attempt so nothing carries over from
     * one frame to the next.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private SurfaceHolder holder;
    private Camera camera;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocr_activity_qr);
        ((SurfaceView) findViewById(R.id.sv_preview)).getHolder().addCallback(this);
        // Without the permission it is asked for here; the answer comes to
        // onRequestPermissionsResult, which opens the camera or closes the screen.
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission is read again from the system rather than from grantResults.
        if (hasCameraPermission()) {
            startPreview();
        } else {
            ToastHelper.showToast(getString(R.string.permission_denied));
            finish();
        }
    }

    /**
     * Opens the camera once both the surface and the permission are there.
     */
    private void startPreview() {
        // Returns without a camera while the surface is missing or the permission is not granted
        // yet; camera != null keeps a second call, such as one from each callback, from opening it
        // twice.
        if (holder == null || camera != null || !hasCameraPermission()) {
            return;
        }
        try {
            camera = Camera.open();
            // The preview is shown turned 90 degrees; the frames handed to onPreviewFrame are not
            // rotated by this.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Logger.error("QRActivity", "camera: " + e.getMessage());
            // A failed open or setup leaves camera null again, so a later surfaceCreated can try
            // once more.
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is removed first so no frame arrives for a camera that is being
            // released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size is read from the camera on each frame, and the whole frame is the area decoded:
        // left and top 0, full width and height, not mirrored.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // the Y plane of the NV21 frame is the luminance ZXing reads
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // The camera is released before finish so no further frame is decoded after the result
            // is set.
            releaseCamera();
            setResult(1, new Intent().putExtra("qr_text", text));
            finish();
        } catch (ReaderException e) {
            // no QR code in this frame: wait for the next one
        } finally {
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        this.holder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Clearing holder keeps a later permission grant from opening the camera onto a surface
        // that is gone.
        this.holder = null;
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }
}
