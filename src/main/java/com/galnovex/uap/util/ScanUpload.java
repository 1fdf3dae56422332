/*
 * Uploads a batch of files, one multipart request per file, all started at once, then sends the
 * collected server records to a second URL. upload resets the counter and result array, posts a
 * WaitEvent to show a busy state and starts each upload. Every success with flag 0 appends its
 * data object to array, and every finished request calls isFinish. The request whose call brings
 * the count to the list size hides the busy state and calls uploadSuccess, which posts the array
 * as a JSON string under content. A new batch resets count and array, so overlapping batches on
 * one instance share them.
 */
package com.galnovex.uap.util;

import android.app.Activity;
import android.widget.Toast;

import com.galnovex.im.event.WaitEvent;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.UploadFile;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class ScanUpload {
	/**
	 * Counts the finished requests in the current batch, whether they succeeded or failed. It
	 * changes only inside the synchronized isFinish.
	 */
	int count = 0;
	/**
	 * Holds the data objects from successful uploads, in completion order rather than list order.
	 */
	JSONArray array;
	List<UploadFile> uploadFiles;
	String url;

	public void upload(final Activity activity, List<UploadFile> uploadFiles, JSONObject params, String url) {
		count = 0;
		array = new JSONArray();
		this.uploadFiles = uploadFiles;
		this.url = url;
		EventBus.getDefault().post(new WaitEvent(activity, true));
		for (UploadFile uploadFile : uploadFiles) {
			uploadFile(activity, uploadFile, params);
		}
	}

	private void uploadFile(final Activity activity, UploadFile uploadFile, JSONObject params) {
		// Every file goes to the same endpoint with the same params JSON as a text part, plus the
		// authority header from Global.
		RequestParams requestparams = new RequestParams(Global.url_head + "/icop-ma-web/maFile/uploadFile");
		requestparams.addBodyParameter("file", new File(uploadFile.getFilePath()));
		requestparams.setMultipart(true);
		requestparams.addHeader("authority", Global.authority);
		requestparams.addBodyParameter("params", params.toString());
		XutilsTool.downloadUpload(HttpMethod.POST, requestparams, new FileResponseCallBack(new FileResponseListener() {

			@Override
			public void success(String result) {
				try {
					JSONObject json = new JSONObject(result);
					String flag = json.getString("flag");
					// flag 1 shows the server's desc. Any other flag, or a JSON error, silently
					// drops this file's result, but the batch still completes.
					if (flag.equals("0")) {
						JSONObject data = json.getJSONObject("data");
						array.put(data);
					} else if (flag.equals("1")) {
						String desc = json.getString("desc");
						Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail(String msg) {
				// A failure toast appears only for a single-file batch. In larger batches a failed
				// file is simply missing from array.
				if (uploadFiles.size() == 1) {
					Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void finish() {
				// finish runs for every request, whether it succeeded or failed, so counting here
				// lets the batch complete even when some files fail.
				super.finish();
				if (ScanUpload.this.isFinish()) {
					EventBus.getDefault().post(new WaitEvent(activity, false));
					uploadSuccess(activity);
				}
			}
		}));
	}

	/**
	 * Each call counts one finished request, so it must be called exactly once per request; with 3
	 * files, the third call returns true. synchronized keeps the increment and the compare
	 * together when callbacks overlap.
	 */
	public synchronized boolean isFinish() {
		count++;
		return count == uploadFiles.size();
	}

	private void uploadSuccess(final Activity activity) {
		RequestParams requestParams = new RequestParams(url);
		requestParams.setAsJsonContent(true);
		try {
			JSONObject object = new JSONObject();
			// The body becomes {"content": "<array text>"}, so the array is nested as a string,
			// not as a JSON array.
			object.put("content", array.toString());
			requestParams.setBodyContent(object.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		XutilsTool.request(HttpMethod.POST, requestParams, 10000, new StringCallBack(new StringListener() {

			@Override
			public void success(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// optString gives an empty string for a missing code, so neither branch runs
					// and no toast appears.
					String code = jsonObject.optString("code");
					if (code.equals("success")) {
						Toast.makeText(activity, "上传成功", Toast.LENGTH_SHORT).show();
					} else if (code.equals("failure")) {
						String msg = jsonObject.optString("msg");
						Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail(String msg) {
				Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
			}
		}));
	}
}
