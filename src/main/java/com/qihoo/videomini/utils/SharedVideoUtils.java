/*
 * Location and network helpers behind a lazily created singleton. getLocation picks the network
 * provider when it is enabled, else GPS. If there is no last known fix it registers the shared
 * listener, reads again after a one-second wait, removes the listener and falls back to a (0, 0)
 * location. getNetIp fetches a page over HTTP on the calling thread, takes the text between the
 * first "[" and the next "]", and stores it in AppSettings. isLocationEnable only logs each
 * provider's state and returns true; getTimeStamp gives epoch seconds as a string.
 */
package com.qihoo.videomini.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class SharedVideoUtils {

	private static SharedVideoUtils sharedVideoUtils = null;

	private SharedVideoUtils() {
	}

	/**
	 * synchronized so that concurrent first calls create a single instance.
	 */
	public synchronized static SharedVideoUtils getInstance() {
		if (sharedVideoUtils == null) {
			sharedVideoUtils = new SharedVideoUtils();
		}
		return sharedVideoUtils;
	}

	/**
	 * 获取当前可用的设备
	 * 
	 * @param ctx
	 * @return
	 */
	public boolean isLocationEnable(Context ctx) {
		LocationManager locationManager = (LocationManager) ctx
				.getSystemService(Context.LOCATION_SERVICE);
		List<String> accessibleProviders = locationManager.getAllProviders();

		LogUtils.e("SharedVideo", "location providers: ");

		for (String string : accessibleProviders) {

			LogUtils.e(
					"SharedVideo",
					string.toString() + " isEnabled: "
							+ locationManager.isProviderEnabled(string));
		}

		return true;
	}

	/**
	 * 获取地理位置坐标
	 * 
	 * @param ctx
	 * @return
	 */
	public Location getLocation(Context ctx) {
		LocationManager locationManager = (LocationManager) ctx
				.getSystemService(Context.LOCATION_SERVICE);
		// 网络定位可用时优先使用，否则使用GPS
		String currentProvider = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
				: LocationManager.GPS_PROVIDER;
		LogUtils.e("SharedVideo", "currentProvider: " + currentProvider);
		Location location = locationManager
				.getLastKnownLocation(currentProvider);
		if (null == location) {
			try {
				// Looper.prepare gives this thread the looper that requestLocationUpdates needs;
				// on a thread that already has one it throws, the empty catch swallows it, and no
				// updates are requested.
				Looper.prepare();

				locationManager.requestLocationUpdates(currentProvider, 0, 0,
						locationListener);
				LogUtils.e("SharedVideo", "requestLocationUpdates");
			} catch (Exception e) {
			}
		}

		// The last known fix is read at most twice, once at once and once after a one-second
		// sleep; i >= 1 stops the loop, so the call blocks for about one second at most.
		int i = 0;
		while (true) {
			location = locationManager.getLastKnownLocation(currentProvider);
			if (location != null || i >= 1) {
				break;
			}
			i++;

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				LogUtils.e("Location", e.getMessage());
			}
		}

		// Runs whether or not the listener was registered above.
		locationManager.removeUpdates(locationListener);
		if (null == location) {
			// The fallback has an empty provider name and latitude and longitude 0.
			location = new Location("");
			location.setLatitude(0d);
			location.setLongitude(0d);
		}
		return location;
	}

	/**
	 * The callbacks only log; getLocation reads results through getLastKnownLocation, not from
	 * here.
	 */
	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
			if (null != location) {
				LogUtils.d(
						"meng",
						"Location changed : Lat: " + location.getLatitude()
								+ " Lng: " + location.getLongitude());
			}
		}
	};

	/**
	 * 获取外网ip地址
	 * 
	 * @return
	 */
	@SuppressLint("NewApi")
	public String getNetIp() {

		try

		{
			// Above SDK 9 the thread policy is replaced with permitAll so that StrictMode allows
			// network access on the calling thread; the policy stays in force after the method
			// returns.
			if (android.os.Build.VERSION.SDK_INT > 9) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
			URL infoUrl = null;
			InputStream inStream = null;
			infoUrl = new URL("http://iframe.ip138.com/ic.asp");
			URLConnection connection = infoUrl.openConnection();
			HttpURLConnection httpConnection = (HttpURLConnection) connection;
			int responseCode = httpConnection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				inStream = httpConnection.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inStream, "utf-8"));
				StringBuilder strber = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null)
					strber.append(line + "\n");
				inStream.close();
				// 从反馈的结果中提取出IP地址
				int start = strber.indexOf("[");
				int end = strber.indexOf("]", start + 1);
				if (start < 0 || end < 0) {
					return null;
				}
				line = strber.substring(start + 1, end);
				AppSettings.getInstance().setNetIP(line);
				LogUtils.d("meng", "ip: " + line);
				return line;

			}
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
		return null;

	}

	/**
	 * 获取当前时间戳
	 * 
	 * @return
	 */
	public String getTimeStamp() {
		// currentTimeMillis has 13 digits; the first 10 are whole seconds, e.g. 1234567890123
		// gives "1234567890".
		String s = String.valueOf(System.currentTimeMillis());

		if (s == null) {
			s = "";
		} else if (s.length() > 10) {
			s = s.substring(0, 10);

		}
		return s;
	}
}
