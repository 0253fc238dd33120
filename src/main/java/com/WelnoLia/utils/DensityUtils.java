/*
 * Rounds to the nearest pixel: 3 dp at density 1.5 gives (int)(4.5 + 0.5) = 5.
 */
package com.WelnoLia.utils;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtils {
	public static int dipTopx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
