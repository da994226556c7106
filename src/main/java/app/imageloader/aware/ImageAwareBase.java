/*
 * Describes an image target by size and scale type alone: it wraps no view, is never reported
 * collected, and accepts every bitmap or drawable without showing it.
 */
package app.imageloader.aware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.imageloader.assist.ImageSize;
import app.imageloader.assist.ViewScaleType;

public class ImageAwareBase implements ImageAware {

  protected final ImageSize imageSize;
  protected final ViewScaleType scaleType;

  public ImageAwareBase(ImageSize imageSize, ViewScaleType scaleType) {
    this.imageSize = imageSize;
    this.scaleType = scaleType;
  }

  @Override
  public boolean setImageBitmap(Bitmap bitmap) {
    // Returning true reports success although nothing is drawn.
    return true;
  }

  @Override
  public boolean setDrawable(Drawable drawable) {
    return true;
  }

  @Override
  public int getWidth() {
    return imageSize.getWidth();
  }

  @Override
  public int getHeight() {
    return imageSize.getHeight();
  }

  @Override
  public ViewScaleType getScaleType() {
    return scaleType;
  }

  @Override
  public View getWrappedView() {
    return null;
  }

  @Override
  public boolean isCollected() {
    return false;
  }

  @Override
  public int getId() {
    // Uses Object's identity hash, so the id follows this instance rather than its size or scale
    // type.
    return super.hashCode();
  }
}
