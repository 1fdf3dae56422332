/*
 * Shows one project's details as two tabs of label/value rows loaded from the server. onCreate
 * first calls initdata, which posts the id and nctoken to projInfo; on a response whose flag is
 * "0" the raw JSON goes into dataResult and a what=1 message sends myHandler into initList. init
 * then builds both tabs from mTitle and mTab. numOne records which tab is selected, and every
 * MyAdapter reads it through getDate to choose that tab's section. Rows of type 1 show an icon
 * that opens a popup to call or text the row's value.
 */
package com.galnovex.uap.project.amap.details;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.galnovex.uap.global.Global;
import com.galnovex.uap.project.amap.utils.ToastUtil;
import com.galnovex.uap.util.RootManager;
import com.galnovex.uap.util.SP;
import com.galnovex.uap.util.StringCallBack;
import com.galnovex.uap.util.StringListener;
import com.galnovex.uap.util.XutilsTool;
import com.draveto.mobile.portal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class ProjectDetailsActivity extends TabActivity {
	private ListView tab1_list;
	private ListView tab2_list;
	private LinearLayout detail_back;
	private SelectPicPopupWindow menuWindow;
	/**
	 * mTitle and mTab are parallel: index i gives the tab's label and its content view id, and
	 * init loops over mTitle.length, so both arrays must keep the same length.
	 */
	String[] mTitle = new String[]{ "基本信息", "管理信息"};
	int[] mTab = new int[]{ R.id.tab1, R.id.tab2};
	private TabHost tabHost;
	/**
	 * True while tab 0 is selected; updateTab sets it before attaching a new adapter, since
	 * adapters read it on each getCount and getView.
	 */
	private boolean numOne = true;
	private LayoutInflater layoutInflater;
	private TextView textView;
	/**
	 * Raw response JSON, null until a successful request; getDate parses it again on every call.
	 */
	private String dataResult;
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.amap_project_details);
		// On API 19 and later the status bar is translucent, so the status_bar view is shown and
		// sized to the bar's height to keep the layout below it.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = this.getWindow();
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusBarHeight = RootManager.getStatusBarHeight(this);
			TextView status_bar = (TextView) this.findViewById(R.id.status_bar);
			status_bar.setVisibility(View.VISIBLE);
			status_bar.getLayoutParams().height = statusBarHeight;
		}
		
		// initdata only starts the request; its result reaches myHandler on the main looper, which
		// cannot run until onCreate returns, so init has already set tabHost when initList uses
		// it.
		initdata();
		init();
	}
	private void initdata() {
		String url= Global.url_head+"/maservlet/projs/projInfo";
		Intent intent = getIntent();
		// The launching intent must carry an "id" extra.
		String id=intent.getExtras().getString("id");
		String nctoken=SP.readString("nctoken");
		RequestParams params= new RequestParams(url);
		JSONObject json= new JSONObject();
		try {
			json.put("id", id);
			json.put("nctoken", nctoken);
			// The server gets one form field, "params", whose value is the JSON text holding id
			// and nctoken.
			params.addBodyParameter("params", json.toString());
			XutilsTool.request(HttpMethod.POST,params,10000,new StringCallBack(new StringListener() {
				
				@Override
				public void success(String result) {
					JSONObject responseStr=null;
					try {
						responseStr = new JSONObject(result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Only flag "0" counts as success; an unparseable body leaves responseStr null
					// and shows the error toast.
					if(responseStr != null && responseStr.optString("flag").equals("0")){
						dataResult=result;
						Message message= new Message();
						message.what=1;
						myHandler.sendMessage(message);
					}else{
						ToastUtil.show(ProjectDetailsActivity.this, "数据请求错误");
					}
					
				}
				
				// A failed request shows nothing and the lists are never filled.
				@Override
				public void fail(String result) {}
			}));
		} catch (Exception e) {
				e.printStackTrace();
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initList();
			break;
			}
			
			super.handleMessage(msg);
		}

	};
	/**
	 * Attaches tab 0's adapter, then updateTab sets the adapter and label colors for the current
	 * tab, and the listener repeats that on every tab switch.
	 */
	private void initList() {
		tab1_list = (ListView) findViewById(R.id.tab1_list);
		tab1_list.setAdapter(new MyAdapter(this));
		
		tab2_list = (ListView) findViewById(R.id.tab2_list);
		
		updateTab(tabHost);
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				updateTab(tabHost);
			}
		});
		
	}
	
	private void updateTab(TabHost tabHost) {
		TextView tv1 = (TextView) tabHost.getTabWidget()
				.getChildAt(0).findViewById(R.id.textview);
		TextView tv2 = (TextView) tabHost.getTabWidget()
				.getChildAt(1).findViewById(R.id.textview);
		// Selected label gets #0095db and the other #333333; numOne is set before new MyAdapter so
		// the adapter reads the right section.
		if (tabHost.getCurrentTab() == 0) {
			numOne = true;
			tab1_list.setAdapter(new MyAdapter(this));
			tv1.setTextColor(Color.parseColor("#0095db"));
			tv2.setTextColor(Color.parseColor("#333333"));
		} else{
			numOne=false;
			tab2_list.setAdapter(new MyAdapter(this));
			tv1.setTextColor(Color.parseColor("#333333"));
			tv2.setTextColor(Color.parseColor("#0095db"));
		}

	}

	public void init() {
		tabHost = getTabHost();
		tabHost.setCurrentTab(0);

		layoutInflater = LayoutInflater.from(this);

		// Each tab is added in order, so widget child i exists only after addTab and its index
		// matches mTitle[i].
		for (int i = 0; i < mTitle.length; i++) {
			TabSpec tabSpec = tabHost.newTabSpec(mTitle[i])
					.setIndicator(getTabItemView(i)).setContent(mTab[i]);
			tabHost.addTab(tabSpec);
			tabHost.getTabWidget().getChildAt(i).setBackgroundResource(
					R.drawable.tab_item_style);
			tabHost.setup();
		}
		detail_back=(LinearLayout)findViewById(R.id.detail_back);
		detail_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	/**
	 * Needs layoutInflater, which init sets before its tab loop.
	 */
	public View getTabItemView(int i) {
		View view = layoutInflater.inflate(R.layout.amap_details_tab_item, null);
		textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTitle[i]);
		return view;
	}

	/**
	 * Has no row list of its own: count and rows come from getDate(numOne) at each call, so they
	 * follow the current numOne and dataResult.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater; 


		public MyAdapter(Context context){
			this.mInflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return getDate(numOne).size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;  
			// Recycles row views: a new row stores its ViewHolder in the tag, and reused rows read
			// it back instead of calling findViewById again.
			if (convertView == null) {  

				convertView = mInflater.inflate(R.layout.amap_project_details_item2, null);
				holder = new ViewHolder();  

				/**得到各个控件的对象*/  
				holder.title = (TextView) convertView.findViewById(R.id.item_title);  
				holder.text = (TextView) convertView.findViewById(R.id.item_text);  
				holder.icon = (ImageButton) convertView.findViewById(R.id.item_icon); 
				convertView.setTag(holder);

			}else {

				holder = (ViewHolder)convertView.getTag();  
			}  

			holder.title.setText(getDate(numOne).get(position).get("itemtitle").toString());  
			holder.text.setText(getDate(numOne).get(position).get("itemtext").toString());
			// Type 1 shows the call/message icon; any other type uses GONE, which also removes the
			// icon's space.
			if((Integer)getDate(numOne).get(position).get("type")==1){
				holder.icon.setVisibility(View.VISIBLE);
			}else{
				holder.icon.setVisibility(View.GONE);
			}

			// A final copy lets the click listener reach this row's views.
			final ViewHolder holder1= holder;
			holder.icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read at click time, trimmed, and used as the phone number for both actions.
					String text= holder1.text.getText().toString().trim();
					menuWindow = new SelectPicPopupWindow(ProjectDetailsActivity.this, new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The popup closes on any button; calling or texting happens only when
							// the number is not empty.
							menuWindow.dismiss();
							switch (v.getId()) {                 
							case R.id.btn_call_phone:{ //拨打电话
								if(!text.equals("")){
									// ACTION_CALL dials at once rather than opening the dialer,
									// which Android allows only with the CALL_PHONE permission.
									Intent intent=new Intent(Intent.ACTION_CALL);   
									Uri data=Uri.parse("tel:"+text);   
									intent.setData(data);   
									startActivity(intent);  
								}

							}          
							break;
							case R.id.btn_message_phone:{ //发送短信
								if(!text.equals("")){
									// SENDTO with an smsto: URI opens a messaging app addressed to
									// the number.
									Intent intent2= new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+text));
									startActivity(intent2);
								}
							}  
                               break;
							default:
								break;                           
							}
						}
					});
					// The icon only supplies the window token; the popup sits at the bottom center
					// of the screen.
					menuWindow.showAtLocation(holder1.icon,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}

			});




			return convertView;

		}
	}

	public class ViewHolder {  
		public TextView title;  
		public TextView text;  
		public ImageButton icon;  

	}  




	/**
	 * Expects "data" to be an array of sections, each with a name and an info array of {name,
	 * value, type}. The section named 基本信息 fills listItem1 and every other section is appended to
	 * listItem2; for example sections 基本信息 with one row and X with two give tab 0 one row and tab
	 * 1 two. A JSONException stops parsing and returns the rows gathered so far.
	 */
	private List<HashMap<String, Object>> getDate(boolean numOne){
		List<HashMap<String, Object>> listItem1 =
				new ArrayList<HashMap<String, Object>>();
		List<HashMap<String, Object>> listItem2 =
				new ArrayList<HashMap<String, Object>>();
		try {
			JSONObject responseStr = new JSONObject(dataResult);
			JSONArray jsonArray=responseStr.optJSONArray("data");
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject jsonObjectSon = (JSONObject) jsonArray.opt(j);
				String title = jsonObjectSon.getString("name");
				if(title.equals("基本信息")){
					JSONArray info=jsonObjectSon.getJSONArray("info");
					for (int i = 0; i <info.length(); i++) {
						JSONObject jsonObjectInfo = (JSONObject) info.opt(i);
						String name = jsonObjectInfo.getString("name");
						String content = jsonObjectInfo.getString("value");
						int type=jsonObjectInfo.getInt("type");
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("itemtitle",name );
						map.put("itemtext",content);
						map.put("type",type);
						listItem1.add(map);
					}
				}else{
					JSONArray info=jsonObjectSon.getJSONArray("info");
					for (int i = 0; i <info.length(); i++) {
						JSONObject jsonObjectInfo = (JSONObject) info.opt(i);
						String name = jsonObjectInfo.getString("name");
						String content = jsonObjectInfo.getString("value");
						int type=jsonObjectInfo.getInt("type");
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("itemtitle",name );
						map.put("itemtext",content);
						map.put("type",type);
						listItem2.add(map);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// For tab 1 the second list is returned in place of the first.
		if(!numOne){
			listItem1=listItem2;
		}
		return listItem1;
	}

}
