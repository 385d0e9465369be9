/*
 * Wraps the binding to DownloadService. Each public call becomes a Runnable that runs at once when
 * the service is connected, or waits in mPending until onServiceConnected runs the queue in order.
 * mBound records whether bindService was accepted, so a call after disConnectService, or after a
 * refused bind, binds again. The fields have no locking, so calls need to come on the same thread
 * as the connection callbacks.
 */
package cc.solrelor.downloader.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds to DownloadService and hands it tasks. Tasks asked for before the binding is up wait
 * for it; a task asked for after disConnectService binds again.
 */
public class ServiceManager {
	private final Context mContext;
	private DownloadService mService;
	private final List<Runnable> mPending = new ArrayList<Runnable>();
	private boolean mBound;

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// The cast holds only because DownloadService.onBind returns a LocalBinder in the same
			// process.
			mService = ((DownloadService.LocalBinder) binder).getService();
			for (Runnable task : mPending) {
				task.run();
			}
			// The queue is cleared after the loop rather than during it, so iterating it is not
			// disturbed.
			mPending.clear();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// mBound stays true here, so later calls queue up and wait for the system to reconnect
			// instead of binding again.
			mService = null;
		}
	};

	public ServiceManager(Context context) {
		mContext = context.getApplicationContext();
		bind();
	}

	private void bind() {
		mBound = mContext.bindService(new Intent(mContext, DownloadService.class), mConnection,
				Context.BIND_AUTO_CREATE);
	}

	private void run(Runnable task) {
		if (mService != null) {
			task.run();
		} else {
			mPending.add(task);
			// A bind that was already accepted is not repeated, so repeated calls before the
			// connection arrives only add to the queue.
			if (!mBound) {
				bind();
			}
		}
	}

	public void addTask(final String url) {
		run(new Runnable() {
			public void run() {
				mService.addTask(url);
			}
		});
	}

	public void continueTask(final String url) {
		run(new Runnable() {
			public void run() {
				mService.continueTask(url);
			}
		});
	}

	public void pauseTask(final String url) {
		run(new Runnable() {
			public void run() {
				mService.pauseTask(url);
			}
		});
	}

	public void reAddTask(final String url) {
		run(new Runnable() {
			public void run() {
				mService.reAddTask(url);
			}
		});
	}

	public void disConnectService() {
		if (mBound) {
			mContext.unbindService(mConnection);
			mBound = false;
			mService = null;
			// Queued tasks are dropped, not run, when unbinding.
			mPending.clear();
		}
	}
}
