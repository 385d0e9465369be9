/*
 * Asks the "getInstallPack" API for the download URL of the full app build that matches a CPU
 * type, the installed full-version code and the listener's compression choice. The result is the
 * download_url string from the inner data object of the response.
 */
package com.qihoo.videomini.httpservices;

import android.app.Activity;

import com.qihoo.videomini.application.QihuVideoApplication;
import com.qihoo.videomini.listener.ZhuShouListener;
import com.qihoo.videomini.utils.LogUtils;
import com.qihoo.videomini.utils.ZhuShouUtils;

import org.json.JSONObject;

public class DownloadFullVersionUrlRequest extends BaseHttpRequest{

    public DownloadFullVersionUrlRequest(Activity activity, String tipsTitle, String tips) {
        super(activity, tipsTitle, tips, "getInstallPack");
    }

    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        // Without an argument, cputype 0 is sent.
        int cputype = 0;
        if(params.length >= 1) {
            cputype = (Integer) params[0];
        }

        appendGetParameter("method", "install.url");
        appendGetParameter("cputype", String.valueOf(cputype));
        appendGetParameter("version", String.valueOf(ZhuShouUtils.getInstance().getFullVersionCode(QihuVideoApplication.getContext())));
        
        ZhuShouListener listener = ZhuShouUtils.getInstance().getZhuShouListener();
        // Sends "1" when the listener asks for the compressed package, otherwise "0".
        String zip = listener.isDownloadNZCompressdApk()?"1":"0";
        appendGetParameter("nzcompress", zip);

        JSONObject resultJsonObject = requestGetDataJsonObject();

        LogUtils.i("phw", "------request full version Url:"+mBuilder.toString());

        LogUtils.e("RequestResult", "result = " + resultJsonObject);
        if(resultJsonObject != null) {
            // optString returns an empty string when the key is absent, so such a response gives
            // "" rather than null.
            result = resultJsonObject.optString("download_url");
            if (isCancelled()) {
                result = null;
            }
        }

        return result;
    }
}
