package com.galnovex.uap.util;

/*权限回调*/
public abstract class PermissionCallback {
    /*通过*/
    public abstract void success();

    /*拒绝*/
    public void fail() {

    }
}
