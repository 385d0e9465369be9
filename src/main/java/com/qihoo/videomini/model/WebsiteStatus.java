/*
 * Names the four states a source can be in; WebsiteInfo starts each site at STATUS_NORMAL.
 */
package com.qihoo.videomini.model;

/** Where a video source stands in the source list. */
public enum WebsiteStatus {
	STATUS_NORMAL, STATUS_LOADING, STATUS_SELECTED, STATUS_FAILED
}
