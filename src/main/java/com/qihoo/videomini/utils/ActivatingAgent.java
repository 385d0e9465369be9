/*
 * On resume, compares the stored last upgrade-check time with the current time by calendar day.
 */
package com.qihoo.videomini.utils;

import android.content.Context;

public class ActivatingAgent {


	public static void onResume(Context context) {

		// 比较上次检测更新的时间与当前时间，结果未使用
		long timeS = AppSettings.getInstance().getLastCheckUpgradeTime();
		long time = System.currentTimeMillis();
		DateUtil.isSameDay(timeS, time);

	}

}
