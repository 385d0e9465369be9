/*
 * Activity that runs base creation, then forces the AsyncTask class to initialize on the creating
 * thread and shows the UserQH360 splash. Quitting goes to UserQH360.exitSDK, and online videos
 * play through one YingshiUtils helper.
 */
package cc.solrelor.qsmyqh360;

import android.os.Bundle;
import android.util.Log;

import cc.solrelor.QSMY;

import org.cocos2dx.lib.YingshiUtils;
import org.cocos2dx.plugin.UserQH360;

public class WztQH360 extends QSMY {
	private YingshiUtils yingshi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);                
		try {
                    Class.forName("android.os.AsyncTask");
        } catch(ClassNotFoundException e) {
                    e.printStackTrace();
        }
		UserQH360.splash(this);
	}
	@Override
	public void quitGame() {
		UserQH360.exitSDK();
	}
	@Override
	public void showOnlineVideo(String url) {
		Log.d("QsmyQH360", "showOnlineVideo:" + url);
		// The helper is created and initialized on the first call only, and later calls reuse it.
		if(yingshi == null) {
			yingshi = new YingshiUtils(this);
			yingshi.init();
		}
		yingshi.startDetail(url);
	}
}
