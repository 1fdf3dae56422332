/*
 * Starts ImagePicManager's capture flow when created and returns whatever it collects to the
 * caller. All three listener callbacks, for VAT invoices, train tickets and plane tickets, log the
 * type and pass the string to dealResult. dealResult puts the string in the "result" extra with
 * RESULT_OK and finishes. onDestroy clears the listener so the manager keeps no reference to this
 * activity.
 */
package com.galnovex.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.peltavan.peltavan_caiji.ImagePicManager;

public class TIMS_Capture extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is initialised with a license string before start launches its capture flow.
        ImagePicManager.getInstance().init("YOUR_LICENSE_KEY");
        ImagePicManager.getInstance().start(this);
        ImagePicManager.getInstance().setOnCollectListener(new ImagePicManager.OnCollectListener() {
            @Override
            public void onVatCollectListener(String object) {
                //已获取到增票数据
                Log.i("TIMS_Capture", "增值票");
                dealResult(object);
            }

            @Override
            public void onTrainCollectListener(String object) {
                //已获取到火车票数据
                Log.i("TIMS_Capture", "火车票");
                dealResult(object);
            }

            @Override
            public void onPlaneCollectListener(String object) {
                //已获取到飞机票数据
                Log.i("TIMS_Capture", "飞机票");
                dealResult(object);
            }
        });
    }

    @Override
    protected void onDestroy() {
        ImagePicManager.getInstance().setOnCollectListener(null);
        super.onDestroy();
    }

    /**
     * Returns true only when every listed permission is already granted; an empty array returns
     * true.
     */
    private boolean chackPermission(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    private void dealResult(String object) {
        Intent intent = new Intent();
        intent.putExtra("result", object);//json string
        setResult(RESULT_OK, intent);
        finish();
    }
}
