// Stand-in for the "PermissionUtil" helper library (package com.permissionutil): its result listener.
package com.permissionutil;

import java.util.List;

public interface PermissionListener {

    /** Every requested permission is granted. */
    void onGranted();

    /** Some were refused for good (the system no longer asks). */
    void onDenied(List<String> deniedPermission);

    /** Some were refused, and the system would still ask again. */
    void onShouldShowRationale(List<String> deniedPermission);
}
