/*
 * Fetches detail data for one item through the "coverpage" API method, with the id and category
 * strings in params[0] and params[1]. It adds the item parameters and a stat-log parameter, sends
 * a GET, and wraps the inner data object in a DetailInfo.
 */
package com.qihoo.videomini.httpservices;

import android.app.Activity;

import com.qihoo.videomini.model.DetailInfo;
import com.qihoo.videomini.utils.LogUtils;
import com.qihoo.videomini.utils.ZhuShouUtils;

import org.json.JSONObject;

/**
 * 结果页
 */
public class DetailRequest extends BaseHttpRequest {

    public DetailRequest(Activity activity, String tipsTitle, String tips) {
        super(activity, tipsTitle, tips, "coverpage");
    }

    @Override
    protected DetailInfo doInBackground(Object... params) {
        DetailInfo mDetailInfo = null;
        String qid = null;
        String channelcode = null;
        if (params.length >= 2) {
            qid = (String) params[0];
            channelcode = (String) params[1];
            // Both strings are required; otherwise nothing is requested and null is delivered.
            if (qid != null && channelcode != null) {
                appendGetParameter("id", qid);
                appendGetParameter("cat", channelcode);
                appendGetParameter("method", "coverpage.data");
                // The stat parameter carries the current page type with ACT_BROWSE and is skipped
                // unless both are positive.
                appendZhuShouGetParameter(ZhuShouUtils.getInstance().getPageType(), ZhuShouUtils.getInstance().ACT_BROWSE);

                JSONObject resultJsonObject = requestGetDataJsonObject();

                LogUtils.e("RequestResult", "result = " + resultJsonObject);

                int errno = 0;
                // A failed request still yields a DetailInfo holding a null object and errno -1,
                // so the listener can tell failure apart from cancellation, which gives null.
                if (resultJsonObject == null) {
                    errno = -1;
                }
                mDetailInfo = new DetailInfo(resultJsonObject, errno);
                if (isCancelled()) {
                    mDetailInfo = null;
                }
            }
        }
        return mDetailInfo;
    }
}
