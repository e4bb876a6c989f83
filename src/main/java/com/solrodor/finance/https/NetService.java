/*
 * Runs HTTP requests described by intent extras on the IntentService worker thread and broadcasts
 * the response text back. onHandleIntent stops early when there is no active network, after
 * broadcasting the NULLRETURN action. Otherwise it reads "url", "backId" and "type", and sends
 * "post" to doPost with form pairs built from the "json pram" JSON text, or "get" to doGet. Each
 * request loads the shared ContentPrama.session cookies into a fresh client and, after a 200
 * reply, copies the client's cookies into the WebView cookie store. The result goes out as the
 * "data" extra of a broadcast whose action is the backId value, and each request shuts down its
 * own connection manager.
 */
package com.solrodor.finance.https;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.solrodor.finance.util.ContentPrama;
import com.solrodor.finance.util.WebViewCommonMethod;
import com.solrodor.finance.util.log.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class NetService extends IntentService {
    /**
     * Used as a broadcast action, so listeners learn that no network was available and no request
     * was sent.
     */
    private String NULLRETURN = "return null";

    public NetService() {
        super("NetService");
    }

    public NetService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // With no active network, the only effect is the NULLRETURN broadcast; the backId action
        // receives nothing.
        if (!this.isConnectAvalaible()) return;
        Bundle bundle = intent.getExtras();
        String url = bundle.getString("url");
        String callbackAction = bundle.getString("backId");
        String type = bundle.getString("type");
        // Any type other than "post" or "get" is ignored and no broadcast is sent.
        if (type.equals("post")) {
            String pramstr = bundle.getString("json pram");
            List<NameValuePair> pram = getPram(pramstr);
            doPost(url, pram, callbackAction);
        } else if (type.equals("get")) {
            doGet(url, callbackAction);
        }


    }

    /**
     * Each top-level key of the JSON object becomes one form pair, with its value turned into text
     * by getString; for example {"id":5,"name":"a"} gives id=5 and name=a. If the text does not
     * parse as a JSON object, the list stays empty and the post is sent with no form fields.
     */
    private List<NameValuePair> getPram(String pramString) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        try {
            JSONObject jsonObject = new JSONObject(pramString);
            Iterator iterator = jsonObject.keys();
            String key = null;
            String value = null;
            while (iterator.hasNext()) {
                key = (String) iterator.next();
                value = jsonObject.getString(key);
                Log.e("post pram:", key);
                nvps.add(new BasicNameValuePair(key, value));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return nvps;
    }

    /**
     * 向服务器获取信息，且不需要上传额外数据的操作使用此方法
     *
     * @param url            请求地址
     * @param callbackAction 结果广播的action
     * @return 成功广播结果返回1，否则返回0
     */
    private int doGet(String url, String callbackAction) {
        //使用GET方法请求网络
        Log.e("doGet", "" + url);
        String result = null;
        HttpParams params = new BasicHttpParams();
        ClientConnectionManager manager = HttpsUtil.getSfHttpsClientConnectionManager(params);
        DefaultHttpClient httpClient = new DefaultHttpClient(manager, params);
        // Only a 3 second connect timeout is set for GET; unlike doPost, no socket read timeout is
        // set.
        HttpConnectionParams.setConnectionTimeout(params, 3000);
        HttpGet httpGet = new HttpGet(url);
        try {
            // The kept session goes along, so that saving this reply's cookies keeps the login.
            setMyCookies(httpClient);
            HttpResponse response = httpClient.execute(httpGet);
            int responseStatus = response.getStatusLine().getStatusCode();
            Log.e("网络请求返回码：", "" + responseStatus);
            keepSession(httpClient, response);
            result = showResponseResult(response);
            Log.e("get----", "" + result);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any other exception is logged with the URL; result stays null, so no broadcast is
            // sent.
            LogUtil.e("出错访问：" + url, e.toString());
        }
        // The per-call manager is shut down on every path. The method returns 1 when a broadcast
        // was sent and 0 otherwise.
        manager.shutdown();
        // A non-200 reply still yields the text "net error" from showResponseResult, so it is
        // broadcast like a body. Only a thrown exception leaves result null here.
        if (result != null) {
            Intent backIntent = new Intent(callbackAction);
            backIntent.putExtra("data", result);
            this.sendBroadcast(backIntent);
            return 1;
        }
        else {
            return 0;
        }
    }


    private int doPost(String url, List<NameValuePair> pram, String callbackAction) {
        //使用DefaultHttpClient类的execute方法发送HTTP POST 请求
        Log.e("post url", "" + url);
        Log.e("post", "pram" + pram.size());
        String result = null;
        HttpParams httpParams = new BasicHttpParams();
        // Allows 5 seconds to connect and 3 seconds without data while reading. Circular redirects
        // are permitted, so a redirect back to an earlier URL is followed instead of failing.
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, 3000);
        httpParams.setBooleanParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
        ClientConnectionManager manager = HttpsUtil.getSfHttpsClientConnectionManager(httpParams);
        DefaultHttpClient httpClient = new DefaultHttpClient(manager, httpParams);
        HttpPost httpPost = new HttpPost(url);
        try {

            setMyCookies(httpClient);
            // Pairs are URL-encoded as UTF-8, so the value "a b" is sent as a+b.
            httpPost.setEntity(new UrlEncodedFormEntity(pram, HTTP.UTF_8));
            httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
            HttpResponse response = httpClient.execute(httpPost);
            result = showResponseResult(response);
            keepSession(httpClient, response);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        manager.shutdown();
        // Unlike doGet, an empty body also counts as no result and sends no broadcast.
        if (result != null && !result.equals("")) {
            Intent backIntent = new Intent(callbackAction);
            backIntent.putExtra("data", result);
            this.sendBroadcast(backIntent);
            return 1;
        } else {
            return 0;
        }

    }

    /**
     * For status 200 the whole body is read and its lines are joined without line breaks, so
     * "a\nb" becomes "ab". Any other status gives "net error". A read failure is printed and
     * returns whatever text was read before it. The reader gets no charset, so the platform
     * default is used.
     */
    private String showResponseResult(HttpResponse response) {
        String result = "";
        if (null == response) {
            result = "空返回";
        }
        Log.e("请求返回码", "" + response.getStatusLine().getStatusCode());
        int code = response.getStatusLine().getStatusCode();
        if (code == 200) {
            HttpEntity httpEntity = response.getEntity();
            InputStream inputStream = null;
            BufferedReader bfReader = null;
            try {
                inputStream = httpEntity.getContent();
                bfReader = new BufferedReader(new InputStreamReader(inputStream));
                String line = "";

                while ((line = bfReader.readLine()) != null) {
                    result += line;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            result = "net error";
        }

        return result;

    }


    /**
     * 检测手机网络连接
     */
    private boolean isConnectAvalaible() {
        // Only a missing active network counts as unavailable; a network that is reported but not
        // connected passes this check.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            Intent backIntent = new Intent(NULLRETURN);
            this.sendBroadcast(backIntent);
            return false;
        }
        return true;
    }


    /**
     * Adds every cookie in the shared ContentPrama.session list to this client's store before the
     * request, so each new client starts with the saved session.
     */
    private void setMyCookies(DefaultHttpClient httpClient) {
        int size = ContentPrama.session.size();
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                httpClient.getCookieStore().addCookie(ContentPrama.session.get(i));
            }
        }

    }

    /**
     * 刷新WebView的相关session前，要用此方法
     * 
     * @param context
     *            上下文
     * @param cookies
     *            cookies
     */
    private void refreshCookies(Context context, List<Cookie> cookies) {
        // WebView缓存cookies用于同步（WebView记录cookies可以用来方便维护登录状态），首先清除旧的缓存
        WebViewCommonMethod.setWebViewCookies(cookies);
        // WebView cookies are wiped and rewritten from the client store, which holds the kept
        // session and the cookies of the latest successful response.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        cookieSyncManager.startSync();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
        for (Cookie iCookie : cookies) {
            // 重新写入新的cookie
            CookieManager.getInstance().setCookie(iCookie.getDomain(), cookieContent(iCookie));
        }

        // sync writes the rewritten cookies from memory to persistent storage.
        cookieSyncManager.sync();
        Log.e("session 装壳：", String.valueOf(cookies.size()));
    }

    /**
     * Builds a cookie string for CookieManager. For example, name JSESSIONID, value abc and domain
     * host give "JSESSIONID=abc; Domain=host". Path, expiry and secure flags are not carried over.
     */
    private String cookieContent(Cookie iCookie) {
        return String.format("%s=%s; Domain=%s", iCookie.getName(), iCookie.getValue(), iCookie.getDomain());
    }

    /**
     * Only a 200 reply refreshes the WebView cookies; other statuses leave them as they were.
     * ContentPrama.session itself is not updated here.
     */
    private void keepSession(DefaultHttpClient client, HttpResponse response) {
        int responseStatus = response.getStatusLine().getStatusCode();
        if (responseStatus == 200) {
            List<Cookie> cookies = client.getCookieStore().getCookies();
            refreshCookies(getApplicationContext(), cookies);
            for (int i = 0; i < cookies.size(); i++) {
                Log.e("show cookies---", cookies.get(i).getName());
            }
        }

    }
}
