/*
 * Handles WeChat SDK callbacks the same way as the ixc package, except that a successful auth
 * response is turned into a WxLoginEvent and the activity then closes, so every branch of onResp
 * ends in finish. onCreate builds the IWXAPI from Global's app id and passes it the launching
 * intent, which drives onReq and onResp.
 */
package com.draveto.mobile.portal.wxapi;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UmengTool;
import com.umeng.weixin.callback.WXCallbackActivity;
import com.galnovex.im.event.WxLoginEvent;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.util.EventUtil;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		UmengTool.getSignature(this);
        IWXAPI api = WXAPIFactory.createWXAPI(this, Global.APP_ID_WX, false);
        api.handleIntent(this.getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Example: a share that succeeds arrives as ERR_OK but is not a SendAuth.Resp, so it takes
        // the else branch and finishes without posting an event.
        switch (resp.errCode){
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    String resultcode= ((SendAuth.Resp) resp).code;
                    getAccessToken(resultcode);
                } else {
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

    private void getAccessToken(String code) {
        // The auth code leaves this activity only through this event. The second constructor
        // argument is null and the delay argument is 0.
        EventUtil.delayPost(new WxLoginEvent(code, null), 0);
        finish();
    }
    @Override
    protected void onPause() {
        overridePendingTransition(0, 0);// 取消默认动画效果
        super.onPause();
    }

}
