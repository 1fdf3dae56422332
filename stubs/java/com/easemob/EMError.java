// Stand-in for the old Easemob IM SDK 2.x (com.easemob.EMError): the error codes the app and the stand-in use.
package com.easemob;

public class EMError {
    public static final int INVALID_PASSWORD_USERNAME = -1005;
    public static final int UNABLE_CONNECT_TO_SERVER = -1003;
    public static final int CONNECTION_CONFLICT = -1014;
}
