/*
 * Draws a scan overlay on a camera preview: a dimmed mask around a fixed frame, green corner
 * marks, a scan line that moves down the frame, a hint below the frame, and dots for candidate
 * points. The frame comes from the screen size, set once in the constructor, not from the view's
 * own size. If a result bitmap is set, it is painted into the frame and no further redraw is
 * scheduled. Otherwise each draw paints the animated state and schedules the next redraw.
 */
package com.zalvoto.b_tvt_ocr.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import com.zalvoto.b_tvt_ocr.R;
import com.zalvoto.f_tvt_base.utils.DeviceUtils;

import java.util.Collection;
import java.util.HashSet;

/**
 * <pre>
 * @Describe This view is overlaid on top of the camera preview. It adds the viewfinder rectangle
 *   and
 *  partial
 * transparency outside it, as well as the laser scanner animation and result points.
 </pre>
 */
public class ViewfinderView extends View {
  
  /**
   * Delay in milliseconds between animation redraws.
   */
  private static final long ANIMATION_DELAY = 10L;
  /**
   * Static, so each new instance overwrites it with its own display density.
   */
  private static float density;
  /**
   * Length of the corner marks of the frame
   */
  private final int cornerLength;
  /**
   * Color of the area outside the frame
   */
  private final int maskColor;
  private final int resultColor;
  /**
   * 特征点的颜色
   */
  private final int pointColor;
  private final Rect frameRect;
  private final String alignmentHint;
  /**
   * Y position of the green scan line
   */
  private int scanLineY;
  /**
   * Points waiting for the next frame; onDraw swaps in a fresh set each time it draws them.
   */
  private Collection<ResultPoint> possiblePoints;
  /**
   * Points drawn on the previous frame and redrawn smaller once; null after a frame with none.
   */
  private Collection<ResultPoint> lastResults;
  private Paint paint;
  private Bitmap resultBitmap;
  boolean initialized;
  
  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    density = context.getResources()
                      .getDisplayMetrics().density;
    // 20dp in pixels; at density 3.0 this is 60.
    cornerLength = (int) (20.0f * density);
    paint = new Paint();
    getResources();
    maskColor = Color.parseColor("#66000000");
    resultColor = Color.parseColor("#00ff00");
    pointColor = Color.parseColor("#0000ff");
    possiblePoints = new HashSet<>(5);
    Point screenResolution = DeviceUtils.getScreenSize(context);
    // Middle 80% of the screen width and middle third of its height; a 1080x1920 screen gives left
    // 108, top 640, right 972, bottom 1280.
    frameRect = new Rect(screenResolution.x / 10, screenResolution.y / 3,
                         screenResolution.x * 9 / 10, screenResolution.y * 2 / 3);
    alignmentHint = getResources().getString(R.string.ocr_qr_warr_alignment);
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    // The scan line starts at the frame's top edge on the first draw.
    if (!initialized) {
      initialized = true;
      scanLineY = frameRect.top;
      int frameBottom = frameRect.bottom;
    }
    int width = canvas.getWidth();
    int height = canvas.getHeight();
    paint.setColor(resultBitmap != null ? resultColor : maskColor);
    //画mask区域，这里将扫描框的四周区域标记成灰色
    canvas.drawRect(0, 0, width, frameRect.top, paint);
    // The side strips cover only the frame's rows, and the +1 offsets leave the frame's right and
    // bottom edge pixels unmasked.
    canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom + 1, paint);
    canvas.drawRect(frameRect.right + 1, frameRect.top, width, frameRect.bottom + 1, paint);
    canvas.drawRect(0, frameRect.bottom + 1, width, height, paint);
    if (resultBitmap != null) {
      // Draw the opaque result bitmap over the scanning rectangle
      paint.setAlpha(255);
      canvas.drawBitmap(resultBitmap, frameRect.left, frameRect.top, paint);
    } else {
      //绘制四个角的线段，作为扫描框的特征
      paint.setColor(Color.GREEN);
      
      // Each corner is two overlapping bars forming an L: 10 raw pixels thick, not scaled by
      // density, and cornerLength long.
      canvas.drawRect(frameRect.left, frameRect.top, frameRect.left + cornerLength,
                      frameRect.top + 10, paint);
      canvas.drawRect(frameRect.left, frameRect.top, frameRect.left + 10,
                      frameRect.top + cornerLength, paint);
      canvas.drawRect(frameRect.right - cornerLength, frameRect.top,
                      frameRect.right, frameRect.top + 10, paint);
      canvas.drawRect(frameRect.right - 10, frameRect.top,
                      frameRect.right, frameRect.top + cornerLength, paint);
      canvas.drawRect(frameRect.left, frameRect.bottom - 10,
                      frameRect.left + cornerLength, frameRect.bottom, paint);
      canvas.drawRect(frameRect.left, frameRect.bottom - cornerLength,
                      frameRect.left + 10, frameRect.bottom, paint);
      canvas.drawRect(frameRect.right - cornerLength, frameRect.bottom - 10,
                      frameRect.right, frameRect.bottom, paint);
      canvas.drawRect(frameRect.right - 10, frameRect.bottom - cornerLength,
                      frameRect.right, frameRect.bottom, paint);
      // The line moves 5 pixels per frame and returns to the top at the bottom edge; with top 640
      // and bottom 1280 a sweep takes 128 frames. It is drawn 6 pixels tall and inset 5 pixels on
      // each side.
      scanLineY += 5;
      if (scanLineY >= frameRect.bottom) {
        scanLineY = frameRect.top;
      }
      //绘制一条绿色扫描线
      canvas.drawRect(frameRect.left + 5, scanLineY - 3, frameRect.right - 5,
                      scanLineY + 3, paint);
      
      //绘制扫描框底部的提示文字
      paint.setColor(Color.WHITE);
      // 16dp text, centred on the frame's horizontal middle and placed 30dp below the frame.
      paint.setTextSize(16.0f * density);
      paint.setAlpha(64);
      paint.setTextAlign(Paint.Align.CENTER);
      canvas.drawText(alignmentHint,
                      (frameRect.left + frameRect.right) / 2,
                      frameRect.bottom + 30.0f * density, paint);
      // Both sets go into locals first because the fields are replaced below, before the previous
      // set is drawn.
      Collection<ResultPoint> currentPossible = possiblePoints;
      Collection<ResultPoint> currentLast = lastResults;
      // With no new points, lastResults is cleared so the old dots stop after this frame.
      if (currentPossible.isEmpty()) {
        lastResults = null;
      } else {
        // New points go into a fresh set while the drawn set becomes lastResults, so each point
        // shows at radius 6 now and at radius 3 on the next frame.
        possiblePoints = new HashSet<>(5);
        lastResults = currentPossible;
        paint.setAlpha(255);
        paint.setColor(pointColor);
        for (ResultPoint point : currentPossible) {
          // Point coordinates are relative to the frame's top-left corner.
          canvas.drawCircle(frameRect.left + point.getX(), frameRect.top + point.getY(),
                            6.0f, paint);
        }
      }
      if (currentLast != null) {
        paint.setAlpha(127);
        paint.setColor(pointColor);
        for (ResultPoint point : currentLast) {
          canvas.drawCircle(frameRect.left + point.getX(), frameRect.top
                                                        + point.getY(), 3.0f, paint);
        }
      }
      
      // Request another update at the animation interval, repainting only the frame area.
      postInvalidateDelayed(ANIMATION_DELAY, frameRect.left, frameRect.top,
                            frameRect.right, frameRect.bottom);
    }
  }
  
  
}
