/*
 * Reads and writes pattern-lock settings in the private "lock_data" preferences file. Each
 * getInstance call creates a new wrapper over the same file, so all instances see the same values.
 */
package com.WelnoLia.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 图形锁数据: lock used, pattern, state (1 = set a new pattern, 0 = check the saved one).
 */
public class LockDataUtil {
	private static final String NAME = "lock_data";
	private SharedPreferences sp;

	private LockDataUtil(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static LockDataUtil getInstance(Context context) {
		return new LockDataUtil(context);
	}

	public boolean getLockUsed() {
		return sp.getBoolean("lock_used", false);
	}

	public void setLockUsed(boolean used) {
		// commit writes synchronously, so the value is stored once the setter returns.
		sp.edit().putBoolean("lock_used", used).commit();
	}

	public String getPWD() {
		return sp.getString("lock_pwd", "");
	}

	public void setPWD(String pwd) {
		sp.edit().putString("lock_pwd", pwd).commit();
	}

	public int getState() {
		return sp.getInt("lock_state", 0);
	}

	public void setState(int state) {
		sp.edit().putInt("lock_state", state).commit();
	}

	/**
	 * Only the pattern is cleared; the used flag and the state keep their values.
	 */
	public void clearLockPwd() {
		setPWD("");
	}
}
