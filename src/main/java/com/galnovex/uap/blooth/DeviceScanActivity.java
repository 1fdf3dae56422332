/*
 * Scan results arrive on scanCallback and are stored in two parallel lists, devices and rows, that
 * always grow and change together, so a tapped list position maps straight back to its ScanResult.
 * Scanning starts only after the permissions are granted and Bluetooth is on. The CallbackContext
 * is set only by onMessageEvent, and pick will not answer until it has one. The answered flag lets
 * onDestroy send "cancel" only when no device was delivered, and onDestroy also stops the scan if
 * it was started.
 */
package com.galnovex.uap.blooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.activity.BaseActivity;
import com.galnovex.im.event.CordovaResultEvent;
import com.galnovex.uap.global.Type;
import com.galnovex.uap.util.Util;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.draveto.mobile.portal.R;

import org.apache.cordova.CallbackContext;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Bluetooth device scan of the plugin action bluScan. Lists the devices found by the platform's
 * Bluetooth LE scan (name, address, signal); the picked device goes to the page through the
 * CallbackContext that CommonPlugin posts as CordovaResultEvent(Type.DEVICE_SCAN): {name, address, rssi}.
 * Leaving without a pick answers "cancel".
 */
public class DeviceScanActivity extends BaseActivity {

    /**
     * Index i here and index i in rows always describe the same device.
     */
    private final List<ScanResult> devices = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    /**
     * Backed by the rows list itself, so rows only needs notifyDataSetChanged to show changes.
     */
    private ArrayAdapter<String> adapter;
    private BluetoothLeScanner scanner;
    private CallbackContext callbackContext;
    /**
     * Set only when a device has been sent, which stops onDestroy from also reporting "cancel".
     */
    private boolean answered;
    private TextView state;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Devices advertise again and again; matching on the address replaces the existing
            // entry in place, so a device seen three times stays one row, with its latest signal.
            String address = result.getDevice().getAddress();
            for (int i = 0; i < devices.size(); i++) {
                if (devices.get(i).getDevice().getAddress().equals(address)) {
                    devices.set(i, result);
                    rows.set(i, row(result));
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
            devices.add(result);
            rows.add(row(result));
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onScanFailed(int errorCode) {
            // The numeric error code is appended to the message.
            state.setText(getString(R.string.web_scan_failed) + errorCode);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_device_scan);
        state = (TextView) findViewById(R.id.scan_state);
        ListView list = (ListView) findViewById(R.id.device_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes devices directly because rows and devices share
                // indices.
                pick(devices.get(position));
            }
        });
        findViewById(R.id.scan_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // From API 31 a Bluetooth LE scan needs BLUETOOTH_SCAN and BLUETOOTH_CONNECT; earlier
        // versions need fine location for scan results.
        String[] permissions = Build.VERSION.SDK_INT >= 31
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        XXPermissions.with(this).permission(permissions).request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
                // A partial grant leaves the scan unstarted and the status text unchanged.
                if (isAll) {
                    startScan();
                }
            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {
                state.setText(R.string.web_scan_no_permission);
            }
        });
    }

    private void startScan() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetooth = manager == null ? null : manager.getAdapter();
        // getBluetoothLeScanner returns null while Bluetooth is off, so all three conditions lead
        // to the same message.
        if (bluetooth == null || !bluetooth.isEnabled() || bluetooth.getBluetoothLeScanner() == null) {
            state.setText(R.string.web_scan_bluetooth_off);
            return;
        }
        // Kept so onDestroy can stop this scan with the same callback.
        scanner = bluetooth.getBluetoothLeScanner();
        scanner.startScan(scanCallback);
        state.setText(R.string.web_scan_scanning);
    }

    private String row(ScanResult result) {
        String name = result.getDevice().getName();
        // A device named Tag at −67 dBm becomes "Tag", a line break, then its address followed by
        // two spaces and "-67 dBm".
        return (name == null ? getString(R.string.web_scan_unnamed) : name) + "\n" + result.getDevice().getAddress() + "  " + result.getRssi() + " dBm";
    }

    private void pick(ScanResult result) {
        // Without a callback the screen stays open, so a later event can still supply one.
        if (callbackContext == null) {
            Util.notice(this, getString(R.string.web_scan_no_page));
            return;
        }
        JSONObject device = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so an unnamed device is sent
            // without "name".
            device.put("name", result.getDevice().getName());
            device.put("address", result.getDevice().getAddress());
            device.put("rssi", result.getRssi());
        } catch (JSONException e) {
            callbackContext.error(e.toString());
            return;
        }
        // Set before finish, because finish leads to onDestroy, which checks this flag.
        answered = true;
        callbackContext.success(device);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CordovaResultEvent event) {
        // Events of other types are ignored, so only the device-scan callback is kept.
        if (event.getType() == Type.DEVICE_SCAN) {
            callbackContext = event.getCallbackContext();
        }
    }

    @Override
    protected void onDestroy() {
        // Null when the scan never started, for example when permission was refused or Bluetooth
        // was off.
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        // Closing, going back or any exit without a pick answers the page with "cancel".
        if (!answered && callbackContext != null) {
            callbackContext.error("cancel");
        }
        super.onDestroy();
    }
}
