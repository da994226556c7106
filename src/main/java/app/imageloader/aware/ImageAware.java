package app.imageloader.aware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.imageloader.assist.ViewScaleType;

/**
 * Wraps an image target that may or may not have a real view behind it.
 */
public interface ImageAware {

  boolean setImageBitmap(Bitmap bitmap);

  boolean setDrawable(Drawable drawable);

  /**
   * ImageSizeUtils.defineImageSize treats a value of zero or less as unknown and substitutes the
   * default width.
   */
  int getWidth();

  /** Returns ImageAware height. */
  int getHeight();

  ViewScaleType getScaleType();

  /**
   * 返回被包装的视图，没有时返回 null。
   *
   * @return Wrapped view or null
   */
  View getWrappedView();

  /**
   * 被包装的视图是否已被回收。
   *
   * @return true-已被回收
   */
  boolean isCollected();

  /**
   * 返回包装对象的标识。
   */
  int getId();
}
