package com.solrodor.finance.util;

import org.apache.http.cookie.Cookie;

import java.util.List;

public class WebViewCommonMethod {

    /**
     * Keeps the cookies held after a good reply as the app's session.
     */
    public static void setWebViewCookies(List<Cookie> cookies) {
        // The list itself is kept, not copied, so later changes to it show in the session.
        ContentPrama.session = cookies;
    }
}
