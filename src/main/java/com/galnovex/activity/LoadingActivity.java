/*
 * Shows an endlessly bouncing ball while it checks each offline web package passed in the intent
 * against the version stored in preferences, and downloads and unzips any package that is out of
 * date or whose folder under Global.html_path is gone. Each App carries a download_result flag:
 * "0" while its download is running, "1" after the unzip succeeds, and "-1" on any download or
 * unzip failure. startMain runs after the check loop and again after every callback. It opens
 * MainActivity only once no App is left at "0".
 */
package com.galnovex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.util.FileListener;
import com.galnovex.uap.util.SP;
import com.galnovex.uap.util.UnZipListerner;
import com.galnovex.uap.util.XutilsTool;
import com.galnovex.uap.util.ZipUtil;
import com.draveto.mobile.portal.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoadingActivity extends BaseActivity {

	View ball;
	List<App> offlineResources=new ArrayList<App>();
	String result;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		ball = findViewById(R.id.ball);
		Animation loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.ball);
		loadAnimation.setRepeatCount(Animation.INFINITE);
		ball.startAnimation(loadAnimation);
		// The extra must be a serializable List of App. It replaces the empty list assigned at the
		// field declaration.
		offlineResources = (List<App>) getIntent().getSerializableExtra("offlineResources");
		dealOtherApps();
	}

	private void dealOtherApps() {
		for (final App app : offlineResources) {
                    app.getAccess_type();
                    String projectName = app.getApp_projectname();
                    String version = app.getWebversion();
                    // A package is skipped only when the stored version equals its webversion and
                    // its folder still exists. Otherwise it is fetched again.
                    String oldVersion = SP.readString(projectName);
                    //如果版本号相同，并且存在于手机
                    if (oldVersion.equals(version) && new File(Global.html_path + app
                            .getApp_projectname()).exists()) {
                        //不去请求下载了
                    } else {
//                        存储不存在的app
                        download(app);
                    }

		}
		// Downloads run asynchronously and each is marked "0" before it starts, so this check
		// usually finds pending entries and returns. Each download callback repeats the check
		// until none are left.
		startMain();
	}

    private void download(final App app) {
        String url = app.getOffline_url();
        // The file name is the text after the last slash, so a URL ending in "/pkg/app.zip" gives
        // "app.zip".
        int lastIndexOf = url.lastIndexOf("/") + 1;
        final String fileName = url.substring(lastIndexOf);

        // The pending mark is set before the request so that the startMain call at the end of
        // dealOtherApps waits for this package.
        app.setDownload_result("0");
        XutilsTool.downloadUpload(this, url, null, fileName, new FileListener() {
            @Override
            public void success(final File file) {
                // The old package folder is removed first so that files missing from the new
                // archive do not linger.
                File delFile = new File(Global.html_path + app.getApp_projectname());
                if (delFile.exists()) {
                    deleteDir(delFile);
                }
                ZipUtil.upZipFile(file.getAbsolutePath(), Global.html_path + app
                        .getApp_projectname() + "/", new UnZipListerner() {
                    @Override
                    public void success() {
                        app.setDownload_result("1");
                        // The archive is deleted and the new version recorded only after a
                        // successful unzip. If the unzip fails, the stored version stays old and
                        // the package is fetched again on the next load.
                        new File(file.getAbsolutePath()).delete();
                        SP.writeBase(app.getApp_projectname(), app.getWebversion());
                        startMain();
                    }

                    @Override
                    public void fail() {
                        app.setDownload_result("-1");
                        startMain();
                    }


                });
            }

            @Override
            public void fail(String s) {
                app.setDownload_result("-1");
                startMain();
            }
        });
    }

    private void startMain() {
		boolean isComplete = true;
		for (App temp : offlineResources) {
			if(temp.getDownload_result().equals("0")){
				isComplete = false;
				break;
			}
		}
		if(isComplete){
			goMain();
		}
	}

	/**
	 * Deletes recursively, children first, because File.delete cannot remove a non-empty
	 * directory. listFiles returns null for a plain file, which ends the recursion.
	 */
	private void deleteDir(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		dir.delete();
	}

	private void goMain(){
                    Intent intent=new Intent(LoadingActivity.this,MainActivity.class);
                    startActivity(intent);
                    // finish removes the loading screen, so going back from MainActivity does not
                    // return to it.
                    finish();
	}

}
