package app.imageloader.util;

import app.imageloader.assist.ImageSize;
import app.imageloader.assist.ViewScaleType;
import app.imageloader.aware.ImageAware;

public final class ImageSizeUtils {

  /**
   * 确定解码图像时使用的尺寸：取 imageAware 的宽高，不大于0的一边使用默认尺寸。
   *
   * @param imageAware       {@link ImageAware} object (not null)
   * @param defaultImageSize 无法确定尺寸时使用的默认尺寸
   * @return Computed image size.
   */
  public static ImageSize defineImageSize(ImageAware imageAware, ImageSize defaultImageSize) {
    int width = imageAware.getWidth();
    // Each side falls back on its own. A known width with an unmeasured height gives a mixed size.
    if (width <= 0) width = defaultImageSize.getWidth();

    int height = imageAware.getHeight();
    if (height <= 0) height = defaultImageSize.getHeight();

    return new ImageSize(width, height);
  }

  /**
   * 计算原图尺寸与目标尺寸之间的缩放比例。
   *
   * @param imageSize    Original image size
   * @param targetSize   Target (image view) size
   * @param scaleType    Scale type for placing image in target size
   * @param allowUpScale 是否允许放大
   * @return 缩放比例，不需要缩放时为1
   */
  public static float computeImageScale(ImageSize imageSize, ImageSize targetSize, ViewScaleType scaleType,
                                        boolean allowUpScale) {
    final int srcHeight = imageSize.getHeight();
    final int srcWidth = imageSize.getWidth();

    final float widthScale = srcWidth / (float) targetSize.getWidth();
    final float heightScale = srcHeight / (float) targetSize.getHeight();

    int destWidth;
    int destHeight;
    // && binds tighter than ||, so this reads as (FIT_INSIDE and width is the limiting side) or
    // (CROP and height is the limiting side). Example: src 1000x500, target 200x200, FIT_INSIDE
    // gives widthScale 5 and dest 200x100.
    if (scaleType == ViewScaleType.FIT_INSIDE &&
        !(widthScale < heightScale) || scaleType == ViewScaleType.CROP && !(widthScale >= heightScale)) {
      destWidth = targetSize.getWidth();
      destHeight = (int) (srcHeight / widthScale);
    } else {
      destWidth = (int) (srcWidth / heightScale);
      destHeight = targetSize.getHeight();
    }

    float scale = 1;

    // Without upscaling, dest 200x100 from src 1000x500 gives 0.2, while src 100x50 stays at 1.
    // With upscaling, both sides must differ from the source.
    if (!allowUpScale && (destWidth < srcWidth && destHeight < srcHeight) ||
        (allowUpScale && (destWidth != srcWidth && destHeight != srcHeight))) {
      scale = destWidth / (float) srcWidth;
    }

    return scale;
  }

  /**
   * 计算解码时使用的采样大小。
   *
   * @param imageSize     Original image size
   * @param targetSize    Target (image view) size
   * @param scaleType     Scale type for placing image in target size
   * @param powerOf2Scale Whether the result sample size value must be a power of 2
   * @return 2的幂采样大小（powerOf2Scale 为 true 时），否则为按比例计算的采样大小；至少为1
   */
  public static int computeImageSampleSize(ImageSize imageSize, ImageSize targetSize, ViewScaleType scaleType, boolean powerOf2Scale) {
    final int srcHeight = imageSize.getHeight();
    final int srcWidth = imageSize.getWidth();
    final int targetWidth = targetSize.getWidth();
    final int targetHeight = targetSize.getHeight();
    // The target width and height must be non-zero, or this integer division throws
    // ArithmeticException.
    final int widthRatio = srcWidth / targetWidth;
    final int heightRatio = srcHeight / targetHeight;

    int scale = 1;

    switch (scaleType) {
      case FIT_INSIDE:
        if (powerOf2Scale) {
          final int halfWidth = srcWidth / 2;
          final int halfHeight = srcHeight / 2;
          // Doubles until both halves fit. For src 1000x500 and target 200x200 this gives 4. The
          // non-power-of-two branch gives max(5, 2) = 5.
          while ((halfWidth / scale) >= targetWidth || (halfHeight / scale) >= targetHeight) {
            scale *= 2;
          }
        } else {
          scale = Math.max(widthRatio, heightRatio);
        }
        break;
      case CROP:
        if (powerOf2Scale) {
          final int halfWidth = srcWidth / 2;
          final int halfHeight = srcHeight / 2;
          // Stops as soon as either side would fall below the target, so the image still covers
          // it. For the same sizes this gives 2, and min(5, 2) = 2.
          while ((halfWidth / scale) >= targetWidth && (halfHeight / scale) >= targetHeight) {
            scale *= 2;
          }
        } else {
          scale = Math.min(widthRatio, heightRatio);
        }
        break;
    }

    // Covers a source smaller than the target, where the ratios are 0.
    if (scale < 1) {
      scale = 1;
    }

    return scale;
  }
}
