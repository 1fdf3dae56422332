/*
 * Hosts a MarkerFragment and passes picked filter conditions to it. onCreate puts the fragment
 * into R.id.container and keeps it in markerFragment; when a request with code 36 returns
 * RESULT_OK, onActivityResult turns the returned referList into a filter JSON and calls
 * filterProjects with it.
 */
package com.galnovex.uap.project.amap.map;

import android.content.Intent;
import android.os.Bundle;

import com.galnovex.activity.BaseActivity;
import com.galnovex.uap.global.Global;
import com.draveto.mobile.portal.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarkerActivity extends BaseActivity {
	MarkerFragment markerFragment;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amap_marker_activity);

		markerFragment = new MarkerFragment();
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.container, markerFragment).commit();

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any other request code, or a cancelled result, is ignored.
		if(requestCode == 36 && resultCode == RESULT_OK){
			String data=intent.getStringExtra("data");
			try {
				// The "data" extra must be a JSON object with a referList array; otherwise the
				// exception is logged and no filter is applied.
				JSONArray condition =  new JSONObject(data).getJSONArray("referList");
				JSONObject json= new JSONObject();
				// The filter carries the picked conditions plus the current Global.org_id as
				// criterion, and is run by this screen's map.
				json.put("condition", condition);
				JSONObject org_json= new JSONObject();
				org_json.put("orgId", Global.org_id);
				json.put("criterion", org_json);
				json.put("entityName", "com.yyjz.icop.sscommon.overview.entity.ProjectOverviewEntity");
				markerFragment.filterProjects(json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}
}
