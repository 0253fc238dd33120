/*
 * Checks length, then character pattern, then check digit, stopping at the first failure with its
 * own toast.
 */
package com.WelnoLia.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 身份证号码校验：18位，前17位为数字，末位为数字或X，末位须与 ISO 7064 MOD 11-2 校验码相符。
 * 不合法时自己提示原因并返回 false。
 */
public class IdCardUitl {
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	public static boolean validate(Context context, String idCard) {
		if (idCard == null || idCard.length() != 18) {
			Toast.makeText(context, "身份证号码应为18位", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Upper-casing lets a lowercase x pass as the check character.
		String card = idCard.toUpperCase();
		if (!card.matches("\\d{17}[\\dX]")) {
			Toast.makeText(context, "身份证号码格式不正确", Toast.LENGTH_SHORT).show();
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// The pattern check above guarantees digits here, so char minus '0' is the digit's
			// value.
			sum += (card.charAt(i) - '0') * WEIGHTS[i];
		}
		// sum % 11 indexes CHECK_CODES; e.g. sum 189 gives 189 % 11 = 2, so the last character
		// must be 'X'.
		if (CHECK_CODES.charAt(sum % 11) != card.charAt(17)) {
			Toast.makeText(context, "身份证号码校验位错误", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
