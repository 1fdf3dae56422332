/*
 * Callback receiving the clicked view together with the address entry behind it.
 */
package com.calvilin.towermodule.callback;

import android.view.View;

import com.calvilin.towermodule.entity.TowerImageEntity;

public interface AddressClickListener {

    void onAddressClick(View view, TowerImageEntity.DataBean.AddressListBean address);
}
