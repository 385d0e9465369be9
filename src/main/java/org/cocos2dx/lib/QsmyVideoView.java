/*
 * Drives one MediaPlayer through its source, asynchronous prepare, start and release, while the
 * surface callbacks attach and detach its display as the surface comes and goes. Completion and
 * every error, including an unreadable source, take the same path: release the player, then tell
 * QsmyHelper.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays one video, from a file path or a packaged asset, on its surface. A finished or failed
 * video is reported through QsmyHelper.OnVideoPlayFinished().
 */
public class QsmyVideoView extends SurfaceView implements SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private static final String TAG = "QsmyVideoView";
	/**
	 * Null once released and never made again, so a view plays at most one video.
	 */
	private MediaPlayer mPlayer;
	private boolean mPaused = false;

	public QsmyVideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
	}

	public void setDataSource(String path) {
		try {
			mPlayer.setDataSource(path);
			// onPrepared starts playback when preparing ends.
			mPlayer.prepareAsync();
		} catch (IOException e) {
			// An unreadable source is handled like a player error, so the game still hears that
			// the video ended.
			onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	public void setVideo(AssetFileDescriptor afd) {
		try {
			mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			mPlayer.prepareAsync();
		} catch (IOException e) {
			onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	private boolean isPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	public void pause() {
		if (isPlaying()) {
			mPlayer.pause();
			// Set only if the player was playing, so resume never starts a player that is still
			// preparing.
			mPaused = true;
		}
	}

	public void resume() {
		if (mPaused && mPlayer != null) {
			mPaused = false;
			mPlayer.start();
		}
	}

	/** Stops and releases the player; nothing is reported. */
	public void finishEnforce() {
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.release();
			// Later pause, resume and surface calls see null and do nothing.
			mPlayer = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finishEnforce();
		QsmyHelper.OnVideoPlayFinished();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "video error " + what + "," + extra);
		finishEnforce();
		QsmyHelper.OnVideoPlayFinished();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion and report the end twice.
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mPlayer != null) {
			mPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mPlayer != null) {
			mPlayer.setDisplay(null);
		}
	}
}
