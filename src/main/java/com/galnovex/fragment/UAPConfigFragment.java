/*
 * Shows a profile and settings screen. onCreateView inflates the layout, and initView finds each
 * row and hides the account-binding and password rows when their global flags say they do not
 * apply; setListener then sends every row's clicks to the single onClick dispatcher. Each onResume
 * reloads the stored name and avatar and starts a version check with flag 1. The result comes back
 * as an UpdateEvent on the main thread, and only events carrying this fragment's context change
 * the new-version marker. Rows show a toast, start an activity, or build an App description that
 * OpenApp opens.
 */
package com.galnovex.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.easemob.chat.EMChatManager;
import com.galnovex.activity.About;
import com.galnovex.activity.MAConfigActivity;
import com.galnovex.activity.RecommendActivity;
import com.galnovex.activity.SafetyConfigActivity;
import com.galnovex.im.IMHelper;
import com.galnovex.im.event.UpdateEvent;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.ui.ModifyPasswordActivity;
import com.galnovex.uap.util.LoginUtil;
import com.galnovex.uap.util.OpenApp;
import com.galnovex.uap.util.SP;
import com.galnovex.uap.util.Util;
import com.draveto.mobile.portal.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class UAPConfigFragment extends BaseFragment implements android.view.View.OnClickListener {

	View user_layout;
	ImageView user_img;
	TextView name;
	TextView photo_name;
	TextView department;
	View work_layout, company_layout, communicate_layout, friend_layout,
			praise_layout;
	View self_layout, online_layout;
	View userbind_layout;
	View modifypsw_layout, config_layout, about_layout, new_version;
	View feedback_layout;
	View quit;
	View version_layout;
	View safety_layout;
	View recommend_layout;
	/**
	 * Set from getActivity() in onCreateView. It is also the identity that onMessageEvent compares
	 * with UpdateEvent.getContext(), so version results started by other screens are ignored here.
	 */
	private Context context;
	/**
	 * Application id passed only when the self-service row is opened.
	 */
	String appid = "XYD";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// Inflated with a null parent, so the view is not attached to the container here; the
		// framework attaches the returned view itself.
		View view = inflater.inflate(R.layout.uapconfig_new, null);
		// initView must run before setListener, because setListener calls setOnClickListener on
		// the fields that initView fills.
		initView(view);
		setListener();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read on every resume rather than once, so a name or photo changed on another screen
		// shows when the user returns.
		String nick = SP.readString("name");
		name.setText(nick);
		String photourl = SP.readString("photourl", "");
		// With a stored photo URL, the initials text is hidden and Glide loads the image as a
		// center-cropped bitmap into user_img.
		if (photourl != null && !photourl.equals("")) {
			photo_name.setVisibility(View.GONE);
			Glide.with(Global.application).load(photourl).asBitmap()
					.centerCrop().into(new BitmapImageViewTarget(user_img) {
						// Overrides the target's default bitmap assignment, so the loaded image is
						// wrapped in a circular RoundedBitmapDrawable before display.
						@Override
						protected void setResource(Bitmap resource) {
							RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
									.create(user_img.getResources(),
											resource);
							circularBitmapDrawable.setCircular(true);
							user_img.setImageDrawable(circularBitmapDrawable);
						}
					});
		} else {
			// With no photo, a default image is shown with text over it: the whole nickname if it
			// is shorter than two characters, otherwise its last two. For example, "ABCDE" gives
			// substring(3, 5) = "DE", and "A" is shown as is.
			photo_name.setVisibility(View.VISIBLE);
			user_img.setImageResource(R.drawable.photo_default);
			if (nick.length() < 2) {
				photo_name.setText(nick);
			} else {
				photo_name.setText(nick.substring(nick.length() - 2,
						nick.length()));
			}
		}
		// Flag 1 marks this automatic check. The result handler shows the "already latest" notice
		// only for flag 2, so checks run on resume stay silent when there is no update.
		Util.checkVsion(context, 1);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(UpdateEvent evt) {
		// Reference comparison: an event is handled only when it carries the same Context object
		// that this fragment stored.
		if (context == evt.getContext()) {
			if (evt.isError()) {
				Util.notice(getActivity(), "检测版本异常");
			} else {
				if (!evt.isNeed_update()) {
					// INVISIBLE rather than GONE keeps the marker's space in the layout, so the
					// row does not shift when an update appears.
					new_version.setVisibility(View.INVISIBLE);
					if (2 == evt.getFlag())
						Util.notice(getActivity(), "当前已是最新版本");
				} else {
					new_version.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	protected void initView(View view) {
		user_layout = view.findViewById(R.id.user_layout);
		user_img = (ImageView) view.findViewById(R.id.user_img);
		name = (TextView) view.findViewById(R.id.name);
		photo_name = (TextView) view.findViewById(R.id.photo_name);
		department = (TextView) view.findViewById(R.id.department);
		work_layout = view.findViewById(R.id.work_layout);
		company_layout = view.findViewById(R.id.company_layout);
		communicate_layout = view.findViewById(R.id.communicate_layout);
		friend_layout = view.findViewById(R.id.friend_layout);
		praise_layout = view.findViewById(R.id.praise_layout);

		self_layout = view.findViewById(R.id.self_layout);
		online_layout = view.findViewById(R.id.online_layout);

		modifypsw_layout = view.findViewById(R.id.modifypsw_layout);
		config_layout = view.findViewById(R.id.config_layout);
		feedback_layout = view.findViewById(R.id.feedback_layout);
		version_layout = view.findViewById(R.id.version_layout);
		recommend_layout = view.findViewById(R.id.recommend_layout);
		about_layout = view.findViewById(R.id.about_layout);
		userbind_layout = view.findViewById(R.id.userbind_layout);
		new_version = view.findViewById(R.id.version_flag);
		quit = view.findViewById(R.id.quit);
		safety_layout = view.findViewById(R.id.safety_layout);
		// Hidden rows still get click listeners in setListener, but a GONE view receives no taps.
		if (TextUtils.isEmpty(Global.userbind)) {
			userbind_layout.setVisibility(View.GONE);
		}
		if (!Global.isPsw) {
			modifypsw_layout.setVisibility(View.GONE);
		}
	}

	private void setListener() {
		user_layout.setOnClickListener(this);
		work_layout.setOnClickListener(this);
		company_layout.setOnClickListener(this);
		communicate_layout.setOnClickListener(this);
		friend_layout.setOnClickListener(this);
		praise_layout.setOnClickListener(this);
		self_layout.setOnClickListener(this);
		online_layout.setOnClickListener(this);
		userbind_layout.setOnClickListener(this);
		modifypsw_layout.setOnClickListener(this);
		config_layout.setOnClickListener(this);
		feedback_layout.setOnClickListener(this);
		version_layout.setOnClickListener(this);
		recommend_layout.setOnClickListener(this);
		about_layout.setOnClickListener(this);
		quit.setOnClickListener(this);
		safety_layout.setOnClickListener(this);
	}

	// 跳转到通讯录的个人信息页面
	public void openUserDetail() {
		// The stored user code goes into the query string, and the "#/myinfo" fragment selects the
		// page inside the web app.
		String code = SP.readString("emmusercode");
		String weburl = Global.url_head
				+ "/maservlet/html/address/addressmian.html?code=" + code
				+ "#/myinfo";
		App app = new App();
		app.setWeburl(weburl);
		app.setNav("1");
		app.setSso_type("0");
		OpenApp.openApp(context, app);
	}

	// 跳转到问题反馈页面
	public void feedback() {
		String code = SP.readString("emmusercode");
		String weburl = Global.url_head
				+ "/maservlet/html/problems/index.html?code=" + code + "#/home";
		App app = new App();
		app.setWeburl(weburl);
		app.setNav("1");
		app.setSso_type("0");
		OpenApp.openApp(context, app);
	}

	// 退出
	public void quit() {
		// Each logout step runs on its own, so an exception from one does not skip the others.
		// Navigation to login still happens.
		try {
			LoginUtil.logoutMa(context);
		} catch (Exception e) {
		}
		try {
			IMHelper.getInstance().reset();
		} catch (Exception e) {
		}
		try {
			EMChatManager.getInstance().logout(true);
		} catch (Exception e) {
		}
		// Navigation to login is started on a new thread only after the three logout attempts
		// above have returned or failed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Util.goLogin(getActivity());
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// Each branch compares the clicked view with a stored field, handles the first match and
		// returns. A view that matches none does nothing.
		if (v.equals(user_layout)) {
			openUserDetail();
			return;
		}

		// The work, company, communicate, friend, praise and online rows only show the same short
		// toast.
		if (v.equals(work_layout)) {
			Toast.makeText(context, "敬请期待", Toast.LENGTH_SHORT).show();
			return;
		}

		if (v.equals(company_layout)) {
			Toast.makeText(context, "敬请期待", Toast.LENGTH_SHORT).show();
			return;
		}

		if (v.equals(communicate_layout)) {
			Toast.makeText(context, "敬请期待", Toast.LENGTH_SHORT).show();
			return;
		}

		if (v.equals(friend_layout)) {
			Toast.makeText(context, "敬请期待", Toast.LENGTH_SHORT).show();

			return;
		}

		if (v.equals(praise_layout)) {
			Toast.makeText(context, "敬请期待", Toast.LENGTH_SHORT).show();

			return;
		}

		if (v.equals(safety_layout)) {
			Intent intent = new Intent(context, SafetyConfigActivity.class);
			startActivity(intent);
			return;
		}

		// Self-service opens Global.selfHelp_url with nav "0" and this fragment's appid, where the
		// other web rows set nav "1".
		if (v.equals(self_layout)) {
			App app = new App();
			app.setWeburl(Global.selfHelp_url);
			app.setNav("0");
			app.setApplicationId(appid);
			OpenApp.openApp(context, app);
			return;
		}

		if (v.equals(online_layout)) {
			Toast.makeText(context, "敬请期待", Toast.LENGTH_SHORT).show();
			return;
		}

		if (v.equals(modifypsw_layout)) {
			Intent intent = new Intent(context, ModifyPasswordActivity.class);
			startActivity(intent);
			return;
		}
		if (v.equals(config_layout)) {
			Intent intent = new Intent(context, MAConfigActivity.class);
			startActivity(intent);
			return;
		}
		if (v.equals(feedback_layout)) {
			// Unlike feedback(), this URL has no user code. It is set as both the local URL and
			// the web URL, with the net-URL flag on and the application id "question".
			String weburl = Global.url_head
					+ "/maservlet/html/problems/index.html#/home";
			App app = new App();
			app.setLocalUrl(weburl);
			app.setNetUrl(true);
			app.setApplicationId("question");
			app.setWeburl(weburl);
			app.setNav("1");
			OpenApp.openApp(getContext(), app);
			return;
		}
		if (v.equals(version_layout)) {
			// Flag 2 marks a check the user asked for, so onMessageEvent also reports when the app
			// is already up to date.
			Util.checkVsion(context, 2);
			return;
		}
		if (v.equals(recommend_layout)) {
			Intent intent = new Intent(context, RecommendActivity.class);
			startActivity(intent);
			return;
		}

		if (v.equals(about_layout)) {
			Intent intent = new Intent(context, About.class);
			startActivity(intent);
			return;
		}

		// Opens the Global.userbind address. initView hides this row when that value is empty, so
		// a click implies a non-empty URL.
		if (v.equals(userbind_layout)) {
			App app = new App();
			app.setApplicationId("userbind");
			app.setWeburl(Global.userbind);
			app.setNav("1");
			OpenApp.openApp(getContext(), app);
			return;
		}
		if (v.equals(quit)) {
			quit();
			return;
		}
	}

}
