/*
 * Caches the Vibrator on first vibrate; the pattern {0, 300} vibrates 300 ms at once, and -1 means
 * no repeat.
 */
package com.beldevo.other;

import android.content.Context;
import android.os.Vibrator;

public class VibrationHelper {
	private Vibrator vibrator = null;

	public void vibrate(Context context) {

		if (this.vibrator == null) {

			this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		}

		long[] pattern = {0, 300};

		this.vibrator.vibrate(pattern, -1);

	}

	public void cancelVibrate() {

		if (this.vibrator != null) {

			this.vibrator.cancel();

		}

	}

}
