/*
 * Shows the app version as "V" plus the version name, and places a phone call to the
 * customer-service number shown on the screen when its button is pressed.
 */
package com.WelnoLia.ui.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.WelnoLia.App;
import com.WelnoLia.R;
import com.WelnoLia.ui.BaseActivity;

public class AboutActivity extends BaseActivity{
	private TextView vertion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.about);
		super.onCreate(savedInstanceState);
		
		Button btn_call = (Button) findViewById(R.id.servicephone);
		//拨号
		btn_call.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				TextView et_phonenumber =(TextView)findViewById(R.id.zixun);
				// The number is the text after the first ":" with dashes removed. For example,
				// "Hotline:12-34" dials "1234".
				String number = et_phonenumber.getText().toString().split(":")[1].replace("-", "");
				Intent intent  = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+number));
				startActivity(intent);
			}
		});
	}
	//拨打客服电话
		public void callService(){
			
			Intent intent  = new Intent(Intent.ACTION_CALL,Uri.parse("tel:12300000000"));
			startActivity(intent);
		}

	@Override
	public void initListener() {
	}


	@Override
	public void initView() {
		vertion=(TextView)findViewById(R.id.version);
		vertion.setText("V"+App.getAppInstance().getAppInfo().getVersionName());
	}

	@Override
	public String getTitleStr() {
		return "关于";
	}

	@Override
	public boolean isEnableGoBack() {
		return true;
	}
	
}
