/*
 * A plain holder for one downloadable APK's icon, name, package name, URL and status. Only the URL
 * and status can be read back. Callers set the status.
 */
package cc.solrelor.downloader.utils;

/**
 * An APK to download and its download status (0 new, 1 downloading, 2 finished, 3 paused).
 */
public class APK {
	private int icon;
	private String name;
	private String packageName;
	private String url;
	private int status;

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
