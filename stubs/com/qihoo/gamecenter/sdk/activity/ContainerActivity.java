/*
 * Stand-in for the 360 game SDK's screen (a sign-in service, not rebuilt): a confirm and a
 * cancel button. For login and switch account (function_code 257, 258) confirm answers a fresh
 * access token and cancel or back answers ""; for exit (2050) confirm answers a non-zero "which"
 * and cancel 0; the forum (2049) only closes.
 */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.UUID;

public class ContainerActivity extends Activity {
	private static final int LOGIN = 257;
	private static final int SWITCH_ACCOUNT = 258;
	private static final int FORUM = 2049;
	private static final int EXIT = 2050;

	private int mFunction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFunction = getIntent().getIntExtra("function_code", 0);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(button("Confirm", true));
		root.addView(button("Cancel", false));
		setContentView(root);
	}

	private Button button(String text, final boolean confirm) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer(confirm);
			}
		});
		return button;
	}

	@Override
	public void onBackPressed() {
		answer(false);
	}

	private void answer(boolean confirm) {
		finish();
		switch (mFunction) {
		case LOGIN:
		case SWITCH_ACCOUNT:
			Matrix.finish(confirm ? "{\"error_code\":0,\"data\":{\"access_token\":\""
					+ UUID.randomUUID().toString().replace("-", "") + "\"}}" : "");
			break;
		case EXIT:
			Matrix.finish("{\"which\":" + (confirm ? 1 : 0) + "}");
			break;
		default:
			Matrix.finish(null);
			break;
		}
	}
}
