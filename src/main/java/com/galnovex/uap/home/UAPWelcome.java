/*
 * Shows the welcome layout and checks whether the app's device-admin receiver is active, opening
 * the system activation screen if it is not. The result returns to onActivityResult under
 * RESULT_ENABLE: if admin is still inactive the activity finishes, otherwise a success toast is
 * shown.
 */
package com.galnovex.uap.home;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.galnovex.uap.emm.util.deviceAdminReceiver;
import com.draveto.mobile.portal.R;

public class UAPWelcome extends Activity {
	private DevicePolicyManager mDPM;
	private ComponentName mDeviceAdminSample;
	/**
	 * Request code that ties the activation screen's result back to onActivityResult.
	 */
	private final int RESULT_ENABLE = 123;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uapwelcome);
		checkDPM();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RESULT_ENABLE:
			boolean active = mDPM.isAdminActive(mDeviceAdminSample);
			if (active == false) {
				finish();
			} else {
				Toast.makeText(this, "激活成功", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	private void checkDPM() {
		// Both fields are set here, from onCreate, before any result can reach onActivityResult,
		// which reads them again.
		mDPM = (DevicePolicyManager)getSystemService(
				Context.DEVICE_POLICY_SERVICE);
		mDeviceAdminSample = new ComponentName(this,
				deviceAdminReceiver.class);

		boolean active = mDPM.isAdminActive(mDeviceAdminSample);
		if (active == false) {
			getAdmin();
		}
    }

	public void getAdmin() {
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
				mDeviceAdminSample);
		// This explanation text is shown on the system activation screen.
		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "欢迎使用示例UAP门户");

		startActivityForResult(intent, RESULT_ENABLE);
    }
}
