/*
 * Receives the three outcomes of a custom dialog: OK pressed, cancel pressed, or cancelled.
 */
package com.qihoo.videomini.listener;

public interface CustomDialogListener {
	public void onOkBtnClick();

	public void onCancelBtnClick();

	public void onCancel();
}
