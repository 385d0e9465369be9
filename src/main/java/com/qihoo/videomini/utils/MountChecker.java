/*
 * Answers storage questions by rereading /proc/mounts on every call. Each line is reduced to its
 * mount point and file system type, which is then matched against a path or filtered by type. A
 * read failure is logged and keeps whatever was read before it, so the checks answer false or null
 * instead of throwing.
 */
package com.qihoo.videomini.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the kernel's mount table to tell which storage paths are mounted.
 */
public enum MountChecker {
	/**
	 * A one-constant enum that serves as the single shared instance.
	 */
	INSTANCE;

	private static final String MOUNTS = "/proc/mounts";
	/**
	 * The file system types counted as storage cards.
	 */
	private static final List<String> STORAGE_TYPES = Arrays.asList("vfat", "exfat", "fuse", "sdcardfs");

	public boolean isMountFileExist() {
		return new File(MOUNTS).exists();
	}

	/** True when the path exists on a file system that the mount table lists. */
	public boolean isPathMounted(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		String absolute = file.getAbsolutePath();
		for (String[] mount : mounts()) {
			// The added slash keeps a mount at /mnt/sd from matching /mnt/sdcard2/x, while
			// /mnt/sd/x and /mnt/sd itself do match. A mount point of / is used as it stands.
			if (absolute.equals(mount[0]) || absolute.startsWith(mount[0].endsWith("/") ? mount[0] : mount[0] + "/")) {
				return true;
			}
		}
		return false;
	}

	/** The mount points of removable-storage file systems, or null when there is none. */
	public String[] getStoragePath() {
		List<String> found = new ArrayList<String>();
		for (String[] mount : mounts()) {
			if (STORAGE_TYPES.contains(mount[1])) {
				found.add(mount[0]);
			}
		}
		return found.isEmpty() ? null : found.toArray(new String[found.size()]);
	}

	/** Each entry of the mount table as its mount point and file system type. */
	private List<String[]> mounts() {
		List<String[]> points = new ArrayList<String[]>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(MOUNTS));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					String[] fields = line.split("\\s+");
					// A line needs device, mount point and type, so shorter lines are skipped.
					if (fields.length > 2) {
						points.add(new String[] { fields[1], fields[2] });
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			LogUtils.e("MountChecker", e.toString());
		}
		return points;
	}
}
