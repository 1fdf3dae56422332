/*
 * Handles WeChat SDK callbacks through the shared Global.api; if that is null, the intent is
 * ignored, onResp never runs and the activity stays open. On success it branches on the response
 * type: an auth result posts a WxLoginEvent with the code, and a share result shows a toast and
 * closes. getAccessToken fills the OAuth token URL and sends a GET through XutilsTool.
 */
package com.draveto.mobile.portal.yyjzy.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.galnovex.im.event.WxLoginEvent;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.util.EventUtil;
import com.galnovex.uap.util.StringCallBack;
import com.galnovex.uap.util.StringListener;
import com.galnovex.uap.util.XutilsTool;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Global.api!=null)Global.api.handleIntent(this.getIntent(), this);
	}

	@Override
	public void onReq(BaseReq arg0) {

	}

	@Override
	public void onResp(BaseResp resp) {
        switch (resp.errCode){
			case BaseResp.ErrCode.ERR_OK:
				// Type 1 is the SDK's send-auth command and 2 its send-message command. This
				// branch posts the code but does not call finish. An ERR_OK with any other type
				// neither posts nor finishes.
				if(resp.getType() == 1){
					String resultcode= ((SendAuth.Resp) resp).code;
					EventUtil.delayPost(new WxLoginEvent(resultcode,null),0);
				}else if(resp.getType() == 2){
					Toast.makeText(this,"分享成功",Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finish();
                break;
            default:
                finish();
                break;
        }


	}

	private void getAccessToken(String code){
		// APPID, SECRET and CODE are placeholders, and String.replace swaps every occurrence of
		// each in turn.
		String serverUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
		serverUrl=serverUrl.replace("APPID", Global.APP_ID_WX);
		serverUrl=serverUrl.replace("SECRET", Global.APP_ID_SECRET);
		serverUrl=serverUrl.replace("CODE", code);

		RequestParams params = new RequestParams(serverUrl);
		XutilsTool.request(HttpMethod.GET,params, 10000, new StringCallBack(new StringListener() {

			@Override
			public void success(String data) {
				try {
					// getString throws JSONException when a key is missing or the body is not a
					// JSON object, so an error reply lands in the catch.
					JSONObject jsonObject = new JSONObject(data);
					String at = jsonObject.getString("access_token");
					String refresh_at = jsonObject.getString("refresh_token");
					String openid = jsonObject.getString("openid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail(String msg) {

			}
		}));
	}


	@Override
	protected void onPause() {
		overridePendingTransition(0, 0);// 取消默认动画效果
		super.onPause();
	}

}
