/*
 * Sends an encrypted request on a background thread and hands the decrypted reply back on the main
 * thread. execute takes the URL and the request text as two Strings; doInBackground makes a
 * 16-character random key, encrypts the text with AESUtils under it, wraps the key with RSAUtils
 * and posts both as a form. The reply's key field is unwrapped into JSON whose value decrypts the
 * data field, and onPostExecute routes null to onFailure and anything else to onSuccess.
 */
package com.teltenex.accounts.entities;

import android.content.Context;
import android.os.AsyncTask;

import com.teltenex.accounts.utils.AESUtils;
import com.teltenex.accounts.utils.RSAUtils;
import com.teltenex.accounts.utils.SecureRandomUtil;
import com.teltenex.accounts.utils.StringUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class GetAccountInfoTask extends AsyncTask<Object, Void, String> {
    public Context  mContext;
    public static final MediaType FORM_CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    public OnTaskListener listener;

    public GetAccountInfoTask(Context context, OnTaskListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    /**
     * 获取帐户信息，从服务端解密数据
     */
    @Override
    public final String doInBackground(Object... params) {
        String res = null;
        try {
            String doudou = "";
            // A missing or non-String argument throws here and is caught below, which ends in
            // onFailure.
            String url = (String) params[0];
            String data = (String) params[1];
            String secureRandom = SecureRandomUtil.getRandom(16);
            String encrypt = AESUtils.encrypt(data, secureRandom);
            String key = RSAUtils.toEncode(secureRandom);
            // A new client is built per call: 10 seconds to connect or write, 30 to read.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10,TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            String parmas = buildParams(key, encrypt);
            RequestBody body = RequestBody.create(FORM_CONTENT_TYPE,parmas);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            // The body is read whatever the HTTP status, so an error page is parsed like any other
            // reply.
            Response response = client.newCall(request).execute();
            doudou = response.body().string();
            if (!StringUtil.isNullOrEmpty(doudou)) {
                JSONObject jsonObject = new JSONObject(doudou);
                // ret is only checked for presence; a reply lacking any of the three fields
                // returns null.
                if (jsonObject.has("ret") && jsonObject.has("data") && jsonObject.has("key")) {
                    String retData = jsonObject.getString("data");
                    String retKey = jsonObject.getString("key");
                    String decrypt = RSAUtils.decrypt(retKey);
                    JSONObject object = new JSONObject(decrypt);
                    String vlaue = object.has("value") ? object.getString("value") : "";
                    String REETKEY = AESUtils.decrypt(retData, vlaue);
                    return REETKEY;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    private String buildParams(String key,String params){
        return "key="+key + "&paramd="+ params;
    }

    @Override
    public final void onPostExecute(String result) {
        // Any non-null string, even an empty one, counts as success.
        if (result != null) {
            if (listener != null) {
                listener.onSuccess(result);
            }

        } else {
            if (listener != null) {
                listener.onFailure();
            }
        }
        super.onPostExecute(result);
    }

    public interface OnTaskListener {
        void onSuccess(String response);

        void onFailure();
    }

}
