/*
 * Points the menu fragment at Global.cscecmail under id "CSCECMAIL", titled "电子邮件" (email), before
 * the base onCreate runs.
 */
package com.galnovex.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galnovex.uap.global.Global;

public class EmailFragment extends MenuFragment {
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.initData(Global.cscecmail,"CSCECMAIL",false);
		super.setTitle("电子邮件");
		super.onCreate(savedInstanceState);
	}
}
