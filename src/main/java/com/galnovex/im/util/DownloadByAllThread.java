/*
 * Runnable wrapper: the constructor only records five values, and run builds a DownUtil from them
 * and calls its start on whatever thread executes the runnable.
 */
package com.galnovex.im.util;

import android.content.Context;

import com.galnovex.uap.util.DownUtil;

/** Downloads an app's apk as title + ".apk"; progress comes as DownloadAppByAllProgressEvent. */
public class DownloadByAllThread implements Runnable {

	String appid;
	String title;
	String download_url;
	/**
	 * Read only when run creates the DownUtil, so this package-visible field's value at that
	 * moment is what DownUtil receives.
	 */
	boolean isCancel;
	Context context;

	public DownloadByAllThread(String appid, String title, String download_url, boolean isCancel, Context context) {
		this.appid = appid;
		this.title = title;
		this.download_url = download_url;
		this.isCancel = isCancel;
		this.context = context;
	}

	@Override
	public void run() {
		new DownUtil(appid, title, download_url, isCancel, context).start();
	}
}
