package com.zalvoto.f_tvt_base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Pictures that arrive inside server messages.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Decodes a Base64 encoded image (the face picture of an AI push); null when it is no image.
     */
    public static Bitmap decodeBitmap(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
