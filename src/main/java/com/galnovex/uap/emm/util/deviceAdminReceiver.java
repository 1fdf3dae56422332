package com.galnovex.uap.emm.util;

import android.app.admin.DeviceAdminReceiver;

/** Device-admin receiver that UAPWelcome asks the user to activate. */
public class deviceAdminReceiver extends DeviceAdminReceiver {
}
