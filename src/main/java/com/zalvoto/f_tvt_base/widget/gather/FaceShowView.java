/*
 * Draws green corner brackets over a camera preview for each face rectangle passed to setFaces.
 * Face bounds are scaled from the preview size to the view size with the axes swapped, then
 * rotated into screen orientation. They are also mirrored when the stored id equals the
 * front-facing constant. setPreviewWH and setCameraId only store values and do not redraw, so they
 * should be called before faces arrive; setFaces triggers the redraw.
 */
package com.zalvoto.f_tvt_base.widget.gather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.camera2.params.Face;
import android.util.AttributeSet;
import android.util.Size;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

public class FaceShowView extends View {
    /**
     * Each bracket arm is the box side divided by this, so 8 gives arms one eighth of the box.
     */
    float cornerScale = 8;
    private Paint strokePaint;
    private Paint fillPaint;
    private Face[] faces;
    private int previewWidth;
    private int previewHeight;
    private int cameraId;
    /**
     * 4 dp; also the diameter of the dots that fill the bracket corners.
     */
    private float strokeWidth;

    public FaceShowView(Context context) {
        this(context, null);
    }

    public FaceShowView(Context context,
                        AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceShowView(Context context,
                        AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new ArrayList<>();
        initPaints();
    }

    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setColor(Color.GREEN);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getContext().getResources().getDisplayMetrics());
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);
        fillPaint = new Paint();
        fillPaint.setColor(Color.GREEN);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFaces(canvas);
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    /**
     * Kept by reference until replaced; passing null clears the overlay on the next draw.
     */
    public void setFaces(Face[] faces) {
        this.faces = faces;
        invalidate();
    }

    public void setPreviewWH(Size size) {
        previewWidth = size.getWidth();
        previewHeight = size.getHeight();
    }

    private void drawFaces(Canvas canvas) {
        if (faces == null) {
            return;
        }
        for (int i = 0; i < faces.length; i++) {
            Rect faceRect = faces[i].getBounds();
            //因为实际的preview的宽高与手机上看到的宽高是相反的
            float heightRatio = getHeight() * 1.0f / previewWidth;
            float widthRatio = getWidth() * 1.0f / previewHeight;
            int left = (int) (faceRect.left * heightRatio);
            int top = (int) (faceRect.top * widthRatio);
            int right = (int) (faceRect.right * heightRatio);
            int bottom = (int) (faceRect.bottom * widthRatio);
            //因为相机镜像后，要处理一下人脸的Rect
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Rotates and mirrors. With W 720, H 1280 and the scaled box (200,100,400,300),
                // the result is left 420, top 880, right 620 and bottom 1080, with arms of 200/8 =
                // 25.
                int newLeft = canvas.getWidth() - bottom;
                int newRight = canvas.getWidth() - top;
                int newBottom = canvas.getHeight() - left;
                int newTop = canvas.getHeight() - right;
                drawFaceCorners(canvas, newLeft, newTop, newRight, newBottom, (newRight - newLeft) / cornerScale);
            } else {
                // Rotation without a mirror: view x comes from W minus the scaled bottom and top,
                // view y from the scaled left and right. The arm length uses the scaled horizontal
                // span, which becomes the box height here.
                drawFaceCorners(canvas,
                        canvas.getWidth() - bottom,
                        left,
                        canvas.getWidth() - top,
                        right,
                        (right - left) / cornerScale);
            }
        }
    }

    private void drawFaceCorners(Canvas canvas,
                                 int left,
                                 int top,
                                 int right,
                                 int bottom,
                                 float ratio) {
        // Each moveTo starts a separate subpath, so the eight arms are not joined by stray lines.
        Path path = new Path();
        //水平线
        path.moveTo(left, top);
        path.lineTo(left + ratio, top);
        path.moveTo(right - ratio, top);
        path.lineTo(right, top);

        path.moveTo(left, bottom);
        path.lineTo(left + ratio, bottom);
        path.moveTo(right - ratio, bottom);
        path.lineTo(right, bottom);
        //垂直线
        path.moveTo(left, top);
        path.lineTo(left, top + ratio);
        path.moveTo(left, bottom);
        path.lineTo(left, bottom - ratio);

        path.moveTo(right, top);
        path.lineTo(right, top + ratio);
        path.moveTo(right, bottom);
        path.lineTo(right, bottom - ratio);
        canvas.drawPath(path, strokePaint);
        //画四个角
        canvas.drawCircle(left, top, strokeWidth / 2, fillPaint);
        canvas.drawCircle(right, top, strokeWidth / 2, fillPaint);
        canvas.drawCircle(left, bottom, strokeWidth / 2, fillPaint);
        canvas.drawCircle(right, bottom, strokeWidth / 2, fillPaint);
    }
}
