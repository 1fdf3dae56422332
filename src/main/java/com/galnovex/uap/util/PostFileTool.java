/*
 * Lets a Cordova plugin, or a plain activity, obtain a camera photo, a gallery image or any
 * openable file. postFile reads three boolean options and keeps the labels of the enabled sources,
 * then opens a single source directly or offers them in a dialog. On the plugin path, each source
 * asks BaseActivity for permissions and stores the plugin in Global.callBackPlugin. It then starts
 * the picker through Cordova with request code 21 (camera), 22 (gallery) or 20 (file). camera,
 * picture, file and selectFile form a second path that uses XXPermissions and the activity's own
 * startActivityForResult with a request code supplied by the caller.
 */
package com.galnovex.uap.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.galnovex.activity.BaseActivity;
import com.galnovex.uap.global.Global;
import com.draveto.mobile.portal.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONObject;

public class PostFileTool {
	/**
	 * Content Uri created by the most recent takeCamera call. It is shared by all callers and
	 * overwritten on each capture, so the result handler must read it before another capture
	 * starts.
	 */
	private static Uri imageUri;
	/**
	 * Shared by camera, picture and file so that only one permission callback acts per request. It
	 * is reset to false when each request starts, so overlapping requests share the one flag.
	 */
	static boolean isDone = false;

	public static void postFile(final Activity activity, final CordovaPlugin cordovaPlugin, JSONObject options) {
		// All three options default to true, so an empty options object offers all three sources
		// in a dialog.
		boolean camera = options.optBoolean("camera", true);
		boolean picture = options.optBoolean("picture", true);
		boolean file = options.optBoolean("file", true);
		List<String> ss = new ArrayList<>();
		if (camera)
			ss.add("拍照");
		if (picture)
			ss.add("相册");
		if (file)
			ss.add("文件");
		// With all three options false the list is empty, so nothing opens and the plugin is never
		// called back.
		if (ss.size() == 1) {
			directOpen(activity, cordovaPlugin, ss.get(0));
		} else if (ss.size() > 1) {
			chooseOpen(activity, cordovaPlugin, ss);
		}
	}

	/**
	 * Dispatches on the label text, which must match the labels added in postFile. The gallery
	 * branch casts to FragmentActivity, so the activity must be one.
	 */
	private static void directOpen(final Activity activity, final CordovaPlugin cordovaPlugin, final String type) {
		if (type.equals("拍照")) {
			takeCamera(activity, cordovaPlugin);
		} else if (type.equals("相册")) {
			takePicture((FragmentActivity) activity, cordovaPlugin);
		} else if (type.equals("文件")) {
			post(activity, cordovaPlugin);
		}
	}

	private static void chooseOpen(final Activity activity, final CordovaPlugin cordovaPlugin, final List<String> ss) {
		// setItems needs an array, so the labels are copied in order; which in onClick indexes
		// this same array.
		final String[] tags = new String[ss.size()];
		for (int i = 0; i < ss.size(); i++) {
			tags[i] = ss.get(i);
		}
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog only shows a notice; no picker starts.
				Util.notice(activity, "取消");
			}
		});
		alertDialog.setItems(tags, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String type = tags[which];
				directOpen(activity, cordovaPlugin, type);
			}
		});
		alertDialog.show();
	}

	private static void takePicture(FragmentActivity activity, final CordovaPlugin cordovaPlugin) {
		// The permission request and launch happen only when the host is a BaseActivity; any other
		// host gets no picker.
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).requestPermission(new GrantedListener(27) {

				@Override
				public void granted() {
					Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					// The plugin is stored in Global before the picker starts. Cordova routes the
					// result for request code 22 to this plugin's onActivityResult.
					Global.callBackPlugin = cordovaPlugin;
					cordovaPlugin.cordova.startActivityForResult(cordovaPlugin, i, 22);
				}
			}, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
		}
	}

	public static void takeCamera(final Activity activity, final CordovaPlugin cordovaPlugin) {
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).requestPermission(new GrantedListener(26) {

				@Override
				public void granted() {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
					String filename = timeStampFormat.format(new Date());
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.TITLE, filename);
					// The timestamp is used only as the TITLE of a new MediaStore row. insert
					// returns the Uri that the camera app writes the image into, and that Uri is
					// also kept in imageUri for getAndResetUri.
					imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);// 设置拍照后图片保存到指定路径imageUri
					Global.callBackPlugin = cordovaPlugin;
					// Request code 21 marks a camera capture in the plugin's result handling.
					cordovaPlugin.cordova.startActivityForResult(cordovaPlugin, intent, 21);
				}
			}, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
		}
	}

	private static void post(Activity activity, final CordovaPlugin cordovaPlugin) {
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).requestPermission(new GrantedListener(27) {

				@Override
				public void granted() {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("*/*");
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					Global.callBackPlugin = cordovaPlugin;
					cordovaPlugin.cordova.startActivityForResult(cordovaPlugin, intent, 20);
				}
			}, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
		}
	}

	/**
	 * Returns the Uri of the most recent takeCamera capture, or null if none has run.
	 */
	public static Uri getAndResetUri() {
		return imageUri;
	}

	/**
	 * Requests the storage group plus CAMERA, then launches the camera writing into the caller's
	 * cameraUri. The result arrives in the activity's onActivityResult under requestCode.
	 */
	public static void camera(final Activity activity, final int requestCode, final Uri cameraUri) {
		isDone = false;
		XXPermissions.with(activity).permission(Permission.Group.STORAGE).permission(Permission.CAMERA).request(new OnPermission() {

			@Override
			public void hasPermission(List<String> granted, boolean isAll) {
				// isDone ensures that only the first of hasPermission and noPermission to reach
				// this point acts for the current request.
				if (isDone)
					return;
				isDone = true;
				// When isAll is false only part of the set was granted, so nothing launches and
				// only a toast is shown.
				if (isAll) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
					timeStampFormat.format(new Date());
					intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
					activity.startActivityForResult(intent, requestCode);
				} else {
					Toast.makeText(activity, "使用读写权限时需要手动开启", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void noPermission(List<String> denied, boolean quick) {
				if (isDone)
					return;
				// This acts only when all three requested permissions are denied (two from the
				// storage group plus camera). A partial denial is left to hasPermission, which
				// sees isAll false.
				if (denied.size() == 3) {
					isDone = true;
					Toast.makeText(activity, "使用读写权限时需要手动开启", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Same flow as camera but with only the storage group, so a full denial has two entries. The
	 * image is picked with ACTION_PICK on external media.
	 */
	public static void picture(final Activity activity, final int requestCode) {
		isDone = false;
		XXPermissions.with(activity).permission(Permission.Group.STORAGE).request(new OnPermission() {

			@Override
			public void hasPermission(List<String> granted, boolean isAll) {
				if (isDone)
					return;
				isDone = true;
				if (isAll) {
					Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					activity.startActivityForResult(i, requestCode);
				} else {
					Toast.makeText(activity, "使用读写权限时需要手动开启", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void noPermission(List<String> denied, boolean quick) {
				if (isDone)
					return;
				if (denied.size() == 2) {
					isDone = true;
					Toast.makeText(activity, "使用读写权限时需要手动开启", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Requests the storage group only, then offers any openable file. It uses the same isDone
	 * guard and two-entry denial check as picture.
	 */
	public static void file(final Activity activity, final int requestCode) {
		isDone = false;
		XXPermissions.with(activity).permission(Permission.Group.STORAGE).request(new OnPermission() {

			@Override
			public void hasPermission(List<String> granted, boolean isAll) {
				if (isDone)
					return;
				isDone = true;
				if (isAll) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("*/*");
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					activity.startActivityForResult(intent, requestCode);
				} else {
					Toast.makeText(activity, "使用读写权限时需要手动开启", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void noPermission(List<String> denied, boolean quick) {
				if (isDone)
					return;
				if (denied.size() == 2) {
					isDone = true;
					Toast.makeText(activity, "使用读写权限时需要手动开启", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Maps index 0, 1 and 2 of R.array.file to camera, picture and file, so the order of that
	 * array must match; any further index does nothing. cameraUri is used only by the camera
	 * choice.
	 */
	public static void selectFile(final Activity activity, final int requestCode, final Uri cameraUri) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				Util.notice(activity, "取消");
			}
		});
		alertDialog.setItems(R.array.file, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					camera(activity, requestCode, cameraUri);
				} else if (which == 1) {
					picture(activity, requestCode);
				} else if (which == 2) {
					file(activity, requestCode);
				}
			}
		});
		alertDialog.show();
	}
}
