package com.galnovex.uap.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnovex.im.event.AppInstallEvent;

import org.greenrobot.eventbus.EventBus;

/** Hands package added/removed broadcasts on as an AppInstallEvent (data string "package:<name>"). */
public class AppReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		EventBus.getDefault().post(new AppInstallEvent(intent.getAction(), intent.getDataString()));
	}
}
