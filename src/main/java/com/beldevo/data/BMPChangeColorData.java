package com.beldevo.data;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Recolours an icon with the theme colour: the picture is scaled to the target size and every
 * pixel keeps its alpha but takes the colour's red, green and blue.
 */
public class BMPChangeColorData {
    private final int width;
    private final int height;

    public BMPChangeColorData(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Bitmap getINBitmap(Bitmap src, int color) {
        if (src == null) {
            return null;
        }
        Bitmap scaled = (width > 0 && height > 0) ? Bitmap.createScaledBitmap(src, width, height, true) : src;
        int w = scaled.getWidth();
        int h = scaled.getHeight();
        int[] pixels = new int[w * h];
        scaled.getPixels(pixels, 0, w, 0, 0, w, h);
        int rgb = color & 0x00FFFFFF;
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (Color.alpha(pixels[i]) << 24) | rgb;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }
}
