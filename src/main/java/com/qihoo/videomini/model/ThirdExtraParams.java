/*
 * Holds where a download was started from. FORM_PLUGIN is the only value, and the field can be set
 * but not read back here.
 */
package com.qihoo.videomini.model;

/** What the host app is told along with a full-version download: where it was started from. */
public class ThirdExtraParams {
	public enum StartFromType {
		FORM_PLUGIN
	}

	private StartFromType startFromType;

	public void setStartFromType(StartFromType type) {
		startFromType = type;
	}
}
