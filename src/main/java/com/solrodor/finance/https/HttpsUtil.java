/*
 * Builds the Apache HttpClient connection setup used by the requests. The scheme registry maps
 * "https" to the default SSL socket factory on port 443 and "http" to plain sockets on port 80. A
 * thread-safe connection manager is built over that registry with the caller's params.
 */
package com.solrodor.finance.https;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * 此类是用于主机与服务器之间的信息交互工具类
 * 
 */

public class HttpsUtil {

	public static SchemeRegistry getSfHttpsSchema() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		return registry;
	}

	public static ClientConnectionManager getSfHttpsClientConnectionManager(HttpParams params) {
		return new ThreadSafeClientConnManager(params, HttpsUtil.getSfHttpsSchema());
	}
}
