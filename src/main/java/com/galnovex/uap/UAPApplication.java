/*
 * Sets up process-wide state in onCreate in a fixed order: first the global application reference
 * and the preference stores, then the library initialisations, and last the lifecycle hook that
 * keeps the activity list.
 */
package com.galnovex.uap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.galnovex.uap.global.Global;
import com.galnovex.uap.util.GreenDaoManager;
import com.galnovex.uap.util.SP;
import com.tencent.smtt.sdk.QbSdk;

import org.xutils.x;

/**
 * The portal's Application: sets Global.application and the SP stores, starts xUtils, the greenDAO
 * database and X5, and keeps Global.activities up to date.
 */
public class UAPApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Global.application = this;
        // The main store must exist before the next line, because the per-user store's file name
        // is built from the userid saved in it.
        SP.sp = getSharedPreferences("UAPHomeConfigure", Context.MODE_PRIVATE);
        SP.edit = SP.sp.edit();
        // The per-user store of the last user, until the next login sets it again.
        SP.user_sp = getSharedPreferences("UAPHomeConfigure" + SP.sp.getString("userid", ""), Context.MODE_PRIVATE);
        SP.user_edit = SP.user_sp.edit();

        x.Ext.init(this);
        // The returned instance is discarded, so this call runs only for what getInstance does on
        // its first use.
        GreenDaoManager.getInstance();
        // Initialisation finishes asynchronously; onViewInitFinished only logs which web view core
        // ended up in use.
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                Log.i("UAPApplication", "X5 core in use: " + isX5);
            }
        });

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Added on create and removed on destroy, so the list holds the activities that
                // are created and not yet destroyed.
                Global.activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Global.activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
