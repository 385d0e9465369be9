/*
 * Maps a download URL to a file in a fixed folder on external storage, named by the URL's MD5 plus
 * ".apk", so the same URL always lands on the same file. DownloadService writes that file and
 * installAPK hands it to the system.
 */
package cc.solrelor.downloader.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.security.NoSuchAlgorithmException;

import org.cocos2dx.lib.PlayVideoDiaolog;

public class StorageUtils {
	private static final String FOLDER = "qinsmoon";

	/** The folder that downloads go to, made when missing. */
	public static String getQinsmoonStoragePath(Context context) {
		File folder = new File(Environment.getExternalStorageDirectory(), FOLDER);
		// The result of mkdirs is ignored, and it is false when the folder already exists. A
		// folder that can't be made shows up only later, when the file is opened.
		folder.mkdirs();
		return folder.getAbsolutePath();
	}

	/** The file that the download of url is saved as. */
	public static File getDownloadFile(Context context, String url) throws NoSuchAlgorithmException {
		return new File(getQinsmoonStoragePath(context), MD5HashUtil.hashCode(url) + ".apk");
	}

	/** Asks the system to install the APK downloaded from url. */
	public static void installAPK(Context context, String url) throws NoSuchAlgorithmException {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(getDownloadFile(context, url)), PlayVideoDiaolog.InstallType);
		// This flag is needed to start an activity from a non-activity context, such as the
		// service or the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean delete(File file) {
		return file.delete();
	}
}
