/*
 * Shares one pooled HttpClient among request threads, opens HttpURLConnections with fixed
 * timeouts, and hashes strings with MD5.
 */
package com.qihoo.videomini.utils;

import cc.solrelor.downloader.utils.MD5HashUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;

import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

public class Utils {
	/**
	 * 15 seconds, used only for the HttpURLConnection connect and read timeouts; the pooled client
	 * does not set it.
	 */
	private static final int TIMEOUT_MILLIS = 15000;
	private static HttpClient sClient;

	/** One pooled client for every request thread; the video API is plain http. */
	public static synchronized HttpClient getThreadSafeClient() {
		if (sClient == null) {
			// Only the http scheme is registered, so an https URL finds no socket factory and its
			// request fails.
			PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory> create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
			// useSystemProperties makes the client take its proxy and similar settings from Java
			// system properties.
			sClient = HttpClients.custom().setConnectionManager(manager).useSystemProperties().build();
		}
		return sClient;
	}

	public static HttpURLConnection getHttpURLConnection(String url) throws IOException {
		// Nothing connects yet, so the caller can still set the method and headers. A URL that is
		// neither http nor https fails this cast.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MILLIS);
		conn.setReadTimeout(TIMEOUT_MILLIS);
		return conn;
	}

	/** The lower-case hex MD5 of the string's UTF-8 bytes. */
	public static String MD5Encode(String text) {
		try {
			return MD5HashUtil.hashCode(text);
		} catch (NoSuchAlgorithmException e) {
			// An empty string means MD5 was unavailable.
			return "";
		}
	}
}
