package com.zalvoto.f_tvt_base.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtils {

    private static Vibrator vibrator;

    /**
     * 手机震动
     */
    public static void vibrate(Context context) {
        // The service is fetched on the first call and kept for later ones.
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        }
        // Waits 0 ms, then vibrates for 300 ms.
        long[] pattern = {0, 300};   // 停止 开启
        vibrator.vibrate(pattern, -1);  //参数2为-1表示播放一次
    }
}
