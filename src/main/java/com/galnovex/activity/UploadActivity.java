/*
 * Runs a picker for files to upload, driven by a JSON "result" extra that holds a "param" object
 * and a target "url". The "param" flags hide or show the camera, picture and file sources. Every
 * picked file comes back under request code 20. A file that decodes as a bitmap goes to an image
 * editor under code 29 first, and any other file joins the grid list directly. The upload button
 * hands the list, params and url to ScanUpload. A second path uploads each file as multipart,
 * collects the returned "data" objects and posts them to url once every upload has finished.
 */
package com.galnovex.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.galnovex.im.event.WaitEvent;
import com.galnovex.uap.adapter.UploadFileAdapter;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.UploadFile;
import com.galnovex.uap.util.FileResponseCallBack;
import com.galnovex.uap.util.FileResponseListener;
import com.galnovex.uap.util.ImageUriTool;
import com.galnovex.uap.util.PostFileTool;
import com.galnovex.uap.util.ScanUpload;
import com.galnovex.uap.util.StringCallBack;
import com.galnovex.uap.util.StringListener;
import com.galnovex.uap.util.XutilsTool;
import com.draveto.mobile.portal.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.kareluo.imaging.IMGEditActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class UploadActivity extends BaseActivity implements OnClickListener{

	View close;
	View upload;
	JSONObject result;
	/**
	 * Collects the "data" objects returned by the per-file uploads, in the order they complete;
	 * upload() replaces it at the start of each batch.
	 */
	JSONArray array = new JSONArray();
	GridView files_gv;
	/**
	 * Backing list shared with the grid adapter; every add is followed by notifyDataSetChanged so
	 * the grid shows the change.
	 */
	List<UploadFile> uploadFiles = new ArrayList<UploadFile>();
	/**
	 * The "param" object from the extra; it is read for the source flags and sent with every
	 * per-file upload.
	 */
	JSONObject params;
	String url;
	BaseAdapter adapter;
	View camera_layout;
	View picture_layout;
	View attach_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload);
        try {
			// A parse failure is only logged, and initView reads params right after, so a
			// well-formed extra containing a "param" object is a precondition.
			result = new JSONObject(getIntent().getStringExtra("result"));
			params = result.optJSONObject("param");
	        url = result.optString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Pads the top of the decor view by the status bar height so the layout starts below the
		// status bar.
		getWindow().getDecorView().setPadding(0, Global.statusBarHeight, 0, 0);
        initView();
        setListener();
	}
	
	void initView(){
		close = findViewById(R.id.close);
		upload = findViewById(R.id.upload);
		files_gv = (GridView) findViewById(R.id.files_gv);
		camera_layout = findViewById(R.id.camera_layout);
		picture_layout = findViewById(R.id.picture_layout);
		attach_layout = findViewById(R.id.attach_layout);
		// Each source stays visible when its key is absent; for example {"camera":false} hides
		// only the camera entry.
		boolean isCamera = params.optBoolean("camera", true);
		boolean isPicture = params.optBoolean("picture", true);
		boolean isFile = params.optBoolean("file", true);
		if(!isCamera){
			camera_layout.setVisibility(View.GONE);
		}
		if(!isPicture){
			picture_layout.setVisibility(View.GONE);
		}
		if(!isFile){
			attach_layout.setVisibility(View.GONE);
		}
		adapter = new UploadFileAdapter(this, uploadFiles);
		files_gv.setAdapter(adapter);
	}
	
	void setListener(){
		close.setOnClickListener(this);
		upload.setOnClickListener(this);
		camera_layout.setOnClickListener(this);
		picture_layout.setOnClickListener(this);
		attach_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.equals(close)){
			this.finish();
		}
		else if(v.equals(upload)){
			new ScanUpload().upload(this, uploadFiles, params, url);
		}
		else if(v.equals(camera_layout)){
			// Creates an empty MediaStore image row titled with the current time and keeps its
			// Uri, because onActivityResult falls back to cameraUri when the result Intent is
			// null.
			SimpleDateFormat timeStampFormat = new SimpleDateFormat(
	                "yyyy_MM_dd_HH_mm_ss");
	        String filename = timeStampFormat.format(new Date());
	        ContentValues values = new ContentValues();
	        values.put(MediaStore.Images.Media.TITLE, filename);
	        cameraUri = getContentResolver().insert(
	                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            
            // All three sources use request code 20, so their results are handled by the same
            // branch.
            PostFileTool.camera(this, 20, cameraUri);
		}
		else if(v.equals(picture_layout)){
			PostFileTool.picture(this, 20);
		}
		else if(v.equals(attach_layout)){
            
			PostFileTool.file(this, 20);
		}
	}
	
	Uri cameraUri;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(resultCode == RESULT_OK){
			if(requestCode == 20){
				String filePath;
				// A non-null result Intent supplies the picked Uri; otherwise the path is resolved
				// from the Uri stored when the camera was opened.
				if(data != null){
					filePath = ImageUriTool.getPath(this,data.getData());
				}
				else{
					filePath = ImageUriTool.getPath(this,cameraUri);
				}
				// The full decode serves only as an is-image test and is recycled at once: an
				// image is sent to the editor under code 29, and anything that fails to decode is
				// added as-is with the flag false.
				Bitmap bitmap = BitmapFactory.decodeFile(filePath);
				if(bitmap != null){
					bitmap.recycle();
					Intent edit = new Intent(this, IMGEditActivity.class);
					edit.putExtra("filePath", filePath);
					startActivityForResult(edit, 29);
				}
				else{
					uploadFiles.add(new UploadFile(filePath, false));
					adapter.notifyDataSetChanged();
				}
			}
			else if(requestCode == 29){
				// The editor returns the edited file's path under "filePath"; that file is added
				// with the flag true.
				String filePath = data.getStringExtra("filePath");
				uploadFiles.add(new UploadFile(filePath, true));
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Resets the completion counter and result array, shows the wait indicator, then starts one
	 * asynchronous upload per listed file.
	 */
	private void upload(){
		count = 0;
		array = new JSONArray();
		EventBus.getDefault().post(new WaitEvent(this, true));
		for (UploadFile i : uploadFiles) {
			uploadFile(i);
		}
	}
	
	/**
	 * Wraps the collected array as a string under "content", POSTs it as JSON to url with a 10000
	 * timeout, and toasts either a success text or the server's "msg" on "failure".
	 */
	private void uploadSuccess(){
		RequestParams requestParams = new RequestParams(url);
        requestParams.setAsJsonContent(true);  
        try {
            JSONObject object = new JSONObject();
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
					String code = jsonObject.optString("code");
					if(code.equals("success")){
						Toast.makeText(UploadActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
					}
					else if(code.equals("failure")){
						String msg = jsonObject.optString("msg");
						Toast.makeText(UploadActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void fail(String msg) {
				
			}
		}));
	}
	
	
	/**
	 * Multipart POST of one file, with the authority header and params as a JSON string, to a
	 * fixed path under Global.url_head.
	 */
	private void uploadFile(final UploadFile uploadFile){
		RequestParams requestparams = new RequestParams(Global.url_head+"/icop-ma-web/maFile/uploadFile");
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
					// Flag "0" appends the response's "data" object to the shared array.
					if (flag.equals("0")) {
						JSONObject data = json.getJSONObject("data");
						array.put(data);
					}
					else if(flag.equals("1")){
						String desc = json.getString("desc");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void fail(String msg) {

			}
			
			@Override
			public void finish() {
				super.finish();
				if(isFinish()){
					EventBus.getDefault().post(new WaitEvent(UploadActivity.this, false));
					uploadSuccess();
				}
			}
		}));
	}
	
	/**
	 * Number of finished uploads in the current batch; upload() resets it to zero.
	 */
	int count = 0;
	/**
	 * Synchronized so concurrent completions each see a distinct count; with 3 files the calls
	 * return false, false, then true.
	 */
	public synchronized boolean isFinish(){
		count++;
		return (count == uploadFiles.size());
	}
}
