/*
 * Extends Activity directly rather than BaseActivity; all it does is inflate new_user_index and
 * send the start button's click to LoginActivity.
 */
package com.WelnoLia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.WelnoLia.R;

/**
 * 新用户引导页: shown once on the first run; its button leads on to login.
 */
public class NewUserIndexActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_user_index);
		findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewUserIndexActivity.this, LoginActivity.class));
				// finish takes the guide off the back stack, so Back from the login screen does
				// not return here.
				finish();
			}
		});
	}
}
