/*
 * Shows a static help layout whose only behaviour is closing: the back arrow and the system back
 * key both finish the activity with the same transition animation.
 */
package com.taltedex.compass;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.taltedex.compass.skin.BaseActivity;

/**
 * 帮助
 */

public class HelpActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);

		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				HelpActivity.this.overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		HelpActivity.this.overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
	}
}
