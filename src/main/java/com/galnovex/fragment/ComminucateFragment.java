/*
 * Opens the address-book web page for the user code stored under "emmusercode" by adding it as a
 * code= query parameter. All setup has to happen before the base MenuFragment's onCreate runs.
 */
package com.galnovex.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galnovex.uap.global.Global;
import com.galnovex.uap.util.SP;

@SuppressLint("ValidFragment")
public class ComminucateFragment extends MenuFragment {
	String weburl;
	Context context;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		context = getActivity();
		String username=SP.readString("emmusercode");
		weburl = Global.url_head + "/maservlet/html/addressnew/index.html#/home";
		String value="code="+username;
		// The "?" branch inserts the parameter after every existing "?". Otherwise the "#" branch
		// puts a new query before every "#". For example, with url_head containing neither,
		// ".../index.html#/home" becomes ".../index.html?code=U#/home".
		if (weburl.contains("?")) {
			weburl = weburl.replace("?", "?" + value + "&");
		}else if (weburl.contains("#")) {
			weburl = weburl.replace("#", "?" + value + "#");
		} else {
			weburl += "?" + value;
		}
		// initData and setFocus are called before super.onCreate, so the base class sees the URL
		// and id when it initialises.
		super.initData(weburl,"addressNew",false);
		setFocus(true);
		super.onCreate(savedInstanceState);
	}
}
