/*
 * Runs each download on its own thread, writing to the file that StorageUtils names for the URL
 * and resuming from that file's length with an HTTP Range request. mRunning is the shared set of
 * active URLs: start claims a URL, while pauseTask, a finish or a failure release it, and the
 * download loop stops once its URL is gone. Each change of state is stored through DownloadDao and
 * broadcast to receivers. Callers reach the instance through LocalBinder.
 */
package cc.solrelor.downloader.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import cc.solrelor.downloader.db.DownloadDao;
import cc.solrelor.downloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads each task's URL to its file in the storage folder, one thread a task, and broadcasts
 * "cc.solrelor.downloader.receiver" with the extras "url" and "type": 5 connecting, 0 progress
 * ("process_progress", the percent), 1 finished, 6 failed ("error_info"; "100" when the file is
 * there already). A paused task goes on from where it stopped.
 */
public class DownloadService extends Service {
	private static final String TAG = "DownloadService";
	private static final String ACTION = "cc.solrelor.downloader.receiver";
	private static final int TYPE_PROGRESS = 0;
	private static final int TYPE_FINISHED = 1;
	private static final int TYPE_CONNECTING = 5;
	private static final int TYPE_FAILED = 6;
	private static final int STATUS_DOWNLOADING = 1;
	// The dialog reads a stored 5 as finished: it installs the file, or downloads it again.
	private static final int STATUS_FINISHED = 5;
	private static final int STATUS_PAUSED = 3;

	/**
	 * Holds the URLs whose thread is running. It is a concurrent map because the caller's thread
	 * adds and removes keys while download threads read them.
	 */
	private final Map<String, Boolean> mRunning = new ConcurrentHashMap<String, Boolean>();
	private DownloadDao mDao;

	public class LocalBinder extends Binder {
		DownloadService getService() {
			return DownloadService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mDao = new DownloadDao(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder();
	}

	public void addTask(String url) {
		try {
			// An existing file is reported as failed with "100" and nothing starts. An exception
			// while naming the file, from the MD5 digest, is reported the same way.
			if (StorageUtils.getDownloadFile(this, url).exists()) {
				sendFailed(url, "100");
				return;
			}
		} catch (Exception e) {
			sendFailed(url, e.toString());
			return;
		}
		start(url);
	}

	public void continueTask(String url) {
		start(url);
	}

	public void reAddTask(String url) {
		try {
			// Removing the old file gives download a length of 0, so no Range header is sent and
			// the file is fetched from the start. A failed delete is only logged.
			StorageUtils.delete(StorageUtils.getDownloadFile(this, url));
		} catch (Exception e) {
			Log.e(TAG, "reAddTask", e);
		}
		start(url);
	}

	public void pauseTask(String url) {
		// Only a running URL is stored as paused. Removing it also makes its thread return after
		// its current read.
		if (mRunning.remove(url) != null) {
			mDao.updateStatus(url, STATUS_PAUSED);
		}
	}

	private void start(final String url) {
		// put returns the earlier value, so a start for a URL that is already running does
		// nothing, which keeps at most one thread per URL.
		if (mRunning.put(url, Boolean.TRUE) != null) {
			return;
		}
		mDao.updateStatus(url, STATUS_DOWNLOADING);
		sendBroadcast(new Intent(ACTION).putExtra("url", url).putExtra("type", TYPE_CONNECTING));
		new Thread(new Runnable() {
			public void run() {
				download(url);
			}
		}, "download").start();
	}

	private void download(String url) {
		try {
			File file = StorageUtils.getDownloadFile(this, url);
			// The partial file's length is the resume offset. It is 0 when the file is missing.
			long done = file.length();
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (done > 0) {
				connection.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = connection.getResponseCode();
			// 416 means the server has no bytes at or past the requested offset, which the code
			// takes to mean the file is already complete.
			if (code == 416) {
				finished(url);
				return;
			}
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new java.io.IOException("HTTP " + code);
			}
			// A 200 answer carries the whole file, so the count restarts at 0 and the stream
			// truncates the file instead of appending to it.
			boolean append = code == HttpURLConnection.HTTP_PARTIAL;
			if (!append) {
				done = 0;
			}
			long length = connection.getContentLength();
			// With a 206 answer, the content length counts only the rest of the file. For example,
			// 400 bytes on disk plus a length of 600 gives a total of 1000. An unknown length
			// stays -1.
			long total = length < 0 ? -1 : done + length;
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buffer = new byte[8192];
				int lastPercent = -1;
				int read;
				while ((read = in.read(buffer)) != -1) {
					// Checked after every read. A paused task returns here, the finally closes
					// both streams, and the bytes already written stay on disk for the next
					// resume.
					if (!mRunning.containsKey(url)) {
						return;
					}
					out.write(buffer, 0, read);
					done += read;
					// Continuing the example, done = 500 gives 50. With an unknown total, percent
					// stays 0, so only one progress broadcast goes out.
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					// Broadcasting only when the percent changes limits progress broadcasts to
					// about 101 per download, however small the reads are.
					if (percent != lastPercent) {
						lastPercent = percent;
						sendBroadcast(new Intent(ACTION).putExtra("url", url).putExtra("type", TYPE_PROGRESS)
								.putExtra("process_progress", String.valueOf(percent)));
					}
				}
			} finally {
				out.close();
				in.close();
			}
			finished(url);
		} catch (Exception e) {
			Log.e(TAG, "download " + url, e);
			// Every failure releases the URL and stores it as paused, so continueTask can pick up
			// from the bytes on disk.
			mRunning.remove(url);
			mDao.updateStatus(url, STATUS_PAUSED);
			sendFailed(url, e.toString());
		}
	}

	private void finished(String url) {
		mRunning.remove(url);
		mDao.updateStatus(url, STATUS_FINISHED);
		sendBroadcast(new Intent(ACTION).putExtra("url", url).putExtra("type", TYPE_FINISHED));
	}

	private void sendFailed(String url, String error) {
		sendBroadcast(new Intent(ACTION).putExtra("url", url).putExtra("type", TYPE_FAILED).putExtra("error_info", error));
	}

}
