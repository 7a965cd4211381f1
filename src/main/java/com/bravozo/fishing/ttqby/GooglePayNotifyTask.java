/*
 * Posts a purchase JSON to a URL in the background and, once the server replies SUCCESS, passes
 * its purchaseToken to UnityPlayerActivity.confirmPurchase. doInBackground expects its params as
 * URL, JSON string and activity, in that order, and returns null on every path. A static token set
 * shared by every task instance makes a second task for a token that is in flight or already
 * confirmed stop early. The token is removed again when posting fails, so a later task can send it
 * again.
 */
package com.bravozo.fishing.ttqby;

import android.os.AsyncTask;
import android.util.Log;

import com.x.platform.standalone.util.http.XHttpService;
import com.x.platform.standalone.util.lang.XStrings;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayNotifyTask extends AsyncTask<Object, Integer, String> {

    private XHttpService xHttpService = new XHttpService();

    private static Set<String> purchaseTokens = new HashSet<>();

    @Override
    protected String doInBackground(Object... params) {
        try {
            int retryCount = 10;
            String url = (String)params[0];
            String json = (String)params[1];

            // A null token covers both a missing field and unparsable JSON, because
            // getPurchaseToken returns null on JSONException.
            String purchaseToken = getPurchaseToken(json);
            Log.i("GooglePayNotifyTask", "developerPayload :::" + purchaseToken);

            if (XStrings.isNullOrEmpty(purchaseToken)) {
                Log.e("SignInActivity", "DeveloperPayload is null,inAppPurchaseData:" + json);
                return null;
            }
            if (purchaseTokens.contains(purchaseToken)) {
                Log.i("SignInActivity", "DeveloperPayload is existed,developerPayload:" + purchaseToken + ",inAppPurchaseData:" + json);
                return null;
            }
            // The token is added before the first post, so a duplicate request arriving during the
            // retry waits is skipped.
            purchaseTokens.add(purchaseToken);
            Log.i("SignInActivity", "1orderIds size:" + purchaseTokens.size());
            UnityPlayerActivity unityPlayerActivity = (UnityPlayerActivity)params[2];
            // retryCount starts at 10, which allows 11 posts: each non-SUCCESS reply decrements
            // it, and the task gives up once it drops below 0, after 10 waits of 60 s, about ten
            // minutes in all.
            while (retryCount >= 0) {
                try {
                    Log.i("SignInActivity", "url:" + url + ",json:" + json);
                    String jsonResult = xHttpService.doPostJSON(url, json);
                    Log.i("SignInActivity", "response:" + jsonResult);
                    // The whole reply must equal SUCCESS, ignoring case; on success the token
                    // stays in the set so later duplicates are ignored.
                    if ("SUCCESS".equalsIgnoreCase(jsonResult)) {
                        JSONObject object = new JSONObject(json);
                        unityPlayerActivity.confirmPurchase(object.getString("purchaseToken"));
                        Log.i("SignInActivity", "2orderIds size:" + purchaseTokens.size());
                        return null;
                    }
                } catch (Exception e) {
                    Log.w("SignInActivity", "GooglePayNotifyTask occurred an execption", e);
                    // An exception from the post or the JSON parse ends the task at once, with no
                    // further attempts, and frees the token.
                    purchaseTokens.remove(purchaseToken);
                    return null;
                }
                if (--retryCount < 0) {
                    purchaseTokens.remove(purchaseToken);
                    return null;
                }
                Log.i("SignInActivity", "3orderIds size:" + purchaseTokens.size());
                try {
                    // An interrupt only cuts this wait short; the loop continues with the next
                    // attempt.
                    Thread.sleep(60000);
                } catch (InterruptedException ignored) {
                    // ignore
                }
            }
            return null;
        } catch (Exception e) {
            Log.w("SignInActivity", "GooglePayNotifyTask occurred an exception");
            return null;
        }
    }

    private String getPurchaseToken(String inAppPurchaseData) {
        try {
            JSONObject jsonPurchaseInfo = new JSONObject(inAppPurchaseData);
            Log.i("GooglePayNotifyTask", "getDeveloperPayload  json:" + inAppPurchaseData);
            // getString throws JSONException when the key is absent, which the catch turns into a
            // null result.
            return jsonPurchaseInfo.getString("purchaseToken");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
