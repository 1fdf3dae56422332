/*
 * Checks and requests Android runtime permissions in three ways. The boolean checks use
 * ContextCompat: when a permission is missing they call ActivityCompat.requestPermissions with
 * code 10001 and return false, so the answer arrives later in the Activity's
 * onRequestPermissionsResult and the caller has to check again. The callback methods use
 * PermissionUtil on a FragmentActivity and turn a grant into PermissionCallback.success and a
 * rationale case into fail. requestPermission goes through XXPermissions to an
 * XXPermissionCallbcak. checkAudioPermission(Context) tests the microphone by trying to record,
 * and isLocServiceEnable checks location providers, not permissions.
 */
package com.galnovex.uap.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.permissionutil.PermissionListener;
import com.permissionutil.PermissionUtil;
import com.galnovex.uap.XXPermissionCallbcak;

import java.util.List;

/*
* 权限判断工具类并处理callback
* 没有回调时返回是否已授权
* */

public class PermissionUtils {
    /**
     * Every ActivityCompat request here uses this one code, so onRequestPermissionsResult has to
     * tell the checks apart by the permissions array rather than by the code.
     */
    public static final int MY_PERMISSIONS_REQUEST_CODE = 10001;


    /*判断录音权限*/
    public static boolean checkAudioPermission(Context context) {
        // Uses 44100 Hz, stereo, 16-bit PCM. getMinBufferSize gives the smallest buffer the device
        // accepts for those settings, and that becomes the recorder's buffer size.
        int rate = 44100;
        int pubilcByte =
                AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_STEREO,
                        AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord =
                new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_STEREO,
                        AudioFormat.ENCODING_PCM_16BIT, pubilcByte);
//		没有权限时录音不会启动，据录音状态判断权限
                try{
                    // startRecording throws IllegalStateException when the recorder did not
                    // initialize, which happens when the microphone cannot be opened. The
                    // exception is swallowed so the state check below can decide.
                    audioRecord.startRecording();
                }catch (IllegalStateException ex){
                    ex.printStackTrace();
                }

        // A recorder that never reached RECORDSTATE_RECORDING counts as denied. Both branches
        // release the recorder so the microphone is free for the real recording afterwards.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            /*权限被拒绝*/
            audioRecord.release();
            return false;
        } else {
            /*权限ok*/
            audioRecord.stop();
            audioRecord.release();
            return true;
        }
    }

    public static void checkAudioPermission(Activity activity, PermissionCallback callback) {
        // The Activity must be a FragmentActivity or the cast fails. Besides RECORD_AUDIO it also
        // asks for external storage read and write, and unlike the camera and storage checks there
        // is no API-level shortcut.
        PermissionUtil permissionUtil = new PermissionUtil((FragmentActivity) activity);

        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onGranted() {
                callback.success();

            }

            // A plain denial calls nothing on the callback, so the caller hears only about a grant
            // (success) or a rationale case (fail).
            @Override
            public void onDenied(List<String> deniedPermission) {
                //拒绝不做处理
            }

            @Override
            public void onShouldShowRationale(List<String> deniedPermission) {
                callback.fail();
            }
        };
        permissionUtil.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, permissionListener);
    }

    /*相机权限*/
    public static boolean checkCameraPermission(Activity activity, PermissionCallback callback) {
        // Below API 23 permissions are granted at install time, so success is called at once
        // without asking.
        if (Build.VERSION.SDK_INT < 23) {
        /*6.0以下直接触发回调*/
            callback.success();
        } else {

            PermissionUtil permissionUtil = new PermissionUtil((FragmentActivity) activity);
            permissionUtil.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionListener() {
                @Override
                public void onGranted() {
                    callback.success();
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    //拒绝不做处理
                }

                @Override
                public void onShouldShowRationale(List<String> deniedPermission) {

                    callback.fail();
                }
            });
        }
        // Returns false in every case; the outcome is known only through the callback.
        return false;
    }

    public static boolean checkCameraScanPermission(Context context) {
        // Checks only CAMERA. If it is missing, the system dialog is started and false is
        // returned, so the scan has to be retried after the user answers.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, PermissionUtils.MY_PERMISSIONS_REQUEST_CODE);
            return false;
        } else {
            return true;
        }
    }

    /*公共存储空间读写权限*/
    public static void checkExternalStoragePermission(Activity activity, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT < 23) {
        /*6.0以下直接触发回调*/
            callback.success();
        } else {
            PermissionUtil permissionUtil = new PermissionUtil((FragmentActivity) activity);
            permissionUtil.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionListener() {
                @Override
                public void onGranted() {
                    callback.success();
                }

                @Override
                public void onDenied(List<String> deniedPermission) {

                }

                @Override
                public void onShouldShowRationale(List<String> deniedPermission) {
                    callback.fail();
                }
            });
        }
    }

    /*联系人权限*/
    public static boolean checkContactsPermission(Context aty) {
        // READ_CONTACTS only; a false result means a request is now pending.
        if (ContextCompat.checkSelfPermission(aty, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // 申请权限,context必须为Activity
            ActivityCompat.requestPermissions((Activity) aty, new String[]{Manifest.permission.READ_CONTACTS},
                    PermissionUtils.MY_PERMISSIONS_REQUEST_CODE);
            return false;
        } else {
            return true;
        }

    }


	/*定位权限*/
    public static void checkLocationPermission(Activity activity, PermissionCallback callback) {
        // Same flow as the camera check, asking for both fine and coarse location together.
        if (Build.VERSION.SDK_INT < 23) {
        /*6.0以下直接触发回调*/
            callback.success();
        } else {
            PermissionUtil permissionUtil = new PermissionUtil((FragmentActivity) activity);
            permissionUtil.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionListener() {
                @Override
                public void onGranted() {
                    callback.success();
                }

                @Override
                public void onDenied(List<String> deniedPermission) {

                }

                @Override
                public void onShouldShowRationale(List<String> deniedPermission) {
                    callback.fail();
                }
            });
        }
    }

    public static boolean checkLocationPermission(Context context) {
        // Coarse location is checked first, then fine. If either is missing both are requested, so
        // true means both are granted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    PermissionUtils.MY_PERMISSIONS_REQUEST_CODE);
            return false;
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        PermissionUtils.MY_PERMISSIONS_REQUEST_CODE);
                return false;
            }

            return true;
        }
    }

	/*
	* 判断定位服务(GPS或网络定位)是否开启
	* */

    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager
                = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // True when either GPS or network location is switched on. It says nothing about whether
        // the app holds the location permission.
        boolean gps = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

	/*发短信权限*/

    public static boolean checkSendSMSPermission(Context aty) {
        // SEND_SMS only; a false result means a request is now pending.
        if (ContextCompat.checkSelfPermission(aty, Manifest.permission.SEND_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            // 申请权限,context必须为Activity
            ActivityCompat.requestPermissions((Activity) aty, new String[]{Manifest.permission.SEND_SMS},
                    PermissionUtils.MY_PERMISSIONS_REQUEST_CODE);

            return false;
        } else {

            return true;
        }

    }

	/*打电话权限*/

    public static boolean checkPhonePermission(Context aty) {
        // Calling needs both READ_PHONE_STATE and CALL_PHONE. If either is missing both are
        // requested together, and true is returned only when both are granted.
        if (ContextCompat.checkSelfPermission(aty, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // 申请权限,context必须为Activity
            ActivityCompat.requestPermissions((Activity) aty,
                    new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE},
                    PermissionUtils.MY_PERMISSIONS_REQUEST_CODE);
            return false;
        } else {
            if (ContextCompat.checkSelfPermission(aty, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                // 申请权限,context必须为Activity
                ActivityCompat.requestPermissions((Activity) aty,
                        new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE},
                        PermissionUtils.MY_PERMISSIONS_REQUEST_CODE);
                return false;
            } else {
                return true;
            }

        }

    }

    public static void requestPermission(final Activity activity, String[] group, final XXPermissionCallbcak xxPermissionCallbcak) {

        // The permission group is passed to XXPermissions as given, and the outcome goes to the
        // XXPermissionCallbcak instead of a PermissionCallback.
        XXPermissions.with(activity)
                .permission(group)
                .request(new OnPermission() {
                    // The isDone flag lets only the first of hasPermission and noPermission reach
                    // the callback. After a partial grant (isAll false), it gets fail.
                    boolean isDone = false;

                    @Override
                    public void hasPermission(List<String> granted, /*isAll:true全部同意,反之返回部分*/boolean isAll) {
                        if (!isDone) {
                            isDone = true;
                            if (isAll) {
                                xxPermissionCallbcak.success();
                            } else {
                                xxPermissionCallbcak.fail();
                            }
                        }
                    }

                    /*拒绝授权时只回调一次失败*/
                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (!isDone) {
                            isDone = true;
                            xxPermissionCallbcak.fail();
                        }
                    }
                });
    }
}
