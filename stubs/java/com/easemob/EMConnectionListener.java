// Stand-in for the old Easemob IM SDK 2.x (com.easemob.EMConnectionListener): connection state callback.
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
