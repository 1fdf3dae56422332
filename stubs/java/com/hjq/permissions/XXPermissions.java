// Stand-in for XXPermissions (com.hjq:xxpermissions, OnPermission-era API). Asks through the
// platform's permission API (checkSelfPermission, Fragment.requestPermissions; the overlay
// permission through its settings screen and Settings.canDrawOverlays) from a headless fragment
// and reports the real grant result: first noPermission(denied, quick) for what was refused, then
// hasPermission(granted, isAll) for what was granted.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private static final String TAG = "com.hjq.permissions.XXPermissions";
    private static int nextCode = 1;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        for (String p : permissions) {
            if (!this.permissions.contains(p)) {
                this.permissions.add(p);
            }
        }
        return this;
    }

    public static boolean isHasPermission(Context context, String... permissions) {
        for (String p : permissions) {
            if (!isGranted(context, p)) {
                return false;
            }
        }
        return true;
    }

    static boolean isGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (Permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            return Settings.canDrawOverlays(context);
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Unlike the library, which throws when a requested permission is not declared in the
     * manifest, this stub makes no manifest check. An empty list reaches hasPermission with an
     * empty list and true at once.
     */
    public void request(OnPermission callback) {
        if (isHasPermission(activity, permissions.toArray(new String[0]))) {
            callback.hasPermission(new ArrayList<>(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = new ArrayList<>(permissions);
        fragment.callback = callback;
        fragment.requestCode = nextCode++ & 0xff;
        activity.getFragmentManager().beginTransaction().add(fragment, TAG + fragment.requestCode).commitAllowingStateLoss();
    }

    /** Headless fragment that asks the platform and reports its answer. */
    public static final class RequestFragment extends Fragment {
        List<String> permissions;
        OnPermission callback;
        int requestCode;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                remove();
                return;
            }
            if (permissions.contains(Permission.SYSTEM_ALERT_WINDOW) && !isGranted(getActivity(), Permission.SYSTEM_ALERT_WINDOW)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent, requestCode);
            } else {
                askRuntime();
            }
        }

        private void askRuntime() {
            List<String> ask = new ArrayList<>();
            for (String p : permissions) {
                if (!Permission.SYSTEM_ALERT_WINDOW.equals(p) && !isGranted(getActivity(), p)) {
                    ask.add(p);
                }
            }
            if (ask.isEmpty()) {
                deliver(new String[0], new int[0]);
            } else {
                requestPermissions(ask.toArray(new String[0]), requestCode);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == this.requestCode) {
                askRuntime();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
            if (requestCode == this.requestCode) {
                deliver(asked, grantResults);
            }
        }

        private void deliver(String[] asked, int[] grantResults) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            List<String> askedList = Arrays.asList(asked);
            for (String p : permissions) {
                int i = askedList.indexOf(p);
                boolean ok = i >= 0 && i < grantResults.length ? grantResults[i] == PackageManager.PERMISSION_GRANTED
                        : isGranted(getActivity(), p);
                (ok ? granted : denied).add(p);
            }
            boolean quick = false;
            for (String p : denied) {
                if (!Permission.SYSTEM_ALERT_WINDOW.equals(p) && !shouldShowRequestPermissionRationale(p)) {
                    quick = true;
                }
            }
            OnPermission cb = callback;
            remove();
            if (denied.isEmpty()) {
                cb.hasPermission(granted, true);
                return;
            }
            cb.noPermission(denied, quick);
            if (!granted.isEmpty()) {
                cb.hasPermission(granted, false);
            }
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
