package com.solrodor.finance.util;

import org.apache.http.cookie.Cookie;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's shared state. The login that sets USER and MAOFLAG is not part of this code.
 */
public class ContentPrama {
    /**
     * The logged-in account.
     */
    public static String USER = "";
    /**
     * Before login, USER is empty, never null, and MAOFLAG is false.
     */
    public static boolean MAOFLAG = false;
    /**
     * The session: the cookies that NetService holds after a good reply and sends with its next
     * request.
     */
    public static List<Cookie> session = new ArrayList<Cookie>();
}
