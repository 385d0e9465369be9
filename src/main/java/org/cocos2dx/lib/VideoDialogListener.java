/*
 * The callbacks for the dialog's confirm and cancel buttons.
 */
package org.cocos2dx.lib;

/**
 * The two buttons of PlayVideoDiaolog.
 */
public interface VideoDialogListener {
	public void onOkBtnClick();

	public void onCancelBtnClick();
}
