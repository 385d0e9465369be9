/*
 * Subclasses PlayVideoDiaolog and passes it a listener that downloads from the given URL on
 * confirm. It fills in the update title and content once the dialog is created.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.qualemex.wuzetian.R;

/**
 * The game's update dialog: PlayVideoDiaolog's download flow with the update text. Confirm
 * downloads the APK at the given URL and installs it; cancel closes the dialog.
 */
public class UpadateGame extends PlayVideoDiaolog {

	private final String mContent;

	public UpadateGame(Context context, int theme, String content, String url) {
		// The listener must exist before super is called, but it cannot get the dialog until this
		// exists.
		this(context, theme, content, new ConfirmListener(url));
	}

	private UpadateGame(Context context, int theme, String content, ConfirmListener listener) {
		super(context, theme, listener);
		// Filled right after super, so onOkBtnClick has a dialog to download with.
		listener.dialog = this;
		mContent = content;
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		// Runs the parent's setup first; the title and content views are looked up only after it.
		super.onCreate(saveInstanceState);
		((TextView) findViewById(R.id.upadategame_title_text)).setText(R.string.upadategame_title_text);
		((TextView) findViewById(R.id.upadategame_content_text)).setText(mContent);
	}

	private static class ConfirmListener implements VideoDialogListener {
		private final String url;
		private UpadateGame dialog;

		ConfirmListener(String url) {
			this.url = url;
		}

		@Override
		public void onOkBtnClick() {
			dialog.startDownload(url, "", dialog.getContext().getString(R.string.app_name));
		}

		@Override
		public void onCancelBtnClick() {
		}
	}
}
