// Stand-in for XXPermissions (com.hjq:xxpermissions, OnPermission-era API): the result callback.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /** Called with the granted permissions; isAll is true when every requested one was granted. */
    void hasPermission(List<String> granted, boolean isAll);

    /** Called with the denied permissions; quick is true when the system refuses without asking ("don't ask again"). */
    void noPermission(List<String> denied, boolean quick);
}
