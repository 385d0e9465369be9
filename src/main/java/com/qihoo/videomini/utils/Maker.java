/*
 * Joins the request source and the user token into URL parameters.
 */
package com.qihoo.videomini.utils;

import com.qihoo.videomini.httpservices.RequestSource;

public class Maker {
	/** The query tail that a lottery page is opened with: where the user comes from, and who. */
	public static String getLuckTails() {
		// Starts with "&", so it must follow a URL that already has a query.
		return "&" + RequestSource.KEY + "=" + RequestSource.CHANNEL + "&token=" + AppInfo.getToken();
	}
}
