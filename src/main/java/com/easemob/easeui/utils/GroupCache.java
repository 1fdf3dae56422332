/*
 * Fetches a group's member list from the server and stores each member as a local contact through
 * IMHelper, so later name and avatar lookups can find them. Nothing is returned or signalled to
 * the caller, and a failed request is ignored.
 */
package com.easemob.easeui.utils;

import android.content.Context;

import com.easemob.easeui.domain.EaseUser;
import com.galnovex.im.IMHelper;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.util.StringCallBack;
import com.galnovex.uap.util.StringListener;
import com.galnovex.uap.util.XutilsTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class GroupCache {
    public static void groupNameCache(final Context context, String groupid ) {

        //查询群组成员并缓存为联系人

            String loginurl = Global.url_head + "/icop-ma-web/IM/groupUsers";
            // The body field "params" carries {"groupid": groupid}; the request times out after
            // 10000.
            RequestParams params1 = new RequestParams(loginurl);
            JSONObject json1 = new JSONObject();
            try {
                json1.put("groupid", groupid);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            params1.addBodyParameter("params", json1.toString());
            XutilsTool.request(HttpMethod.POST, params1, 10000, new StringCallBack(new StringListener() {
                @Override
                public void success(String result) {

                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);

                        // Any flag other than "0" skips the whole list; a JSON error part-way
                        // through keeps the contacts saved before it.
                        if (json.getString("flag").equals("0")) {
                            JSONArray dataArray = json.optJSONArray("data");
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject data = (JSONObject) dataArray.opt(i);
                                String username = data.optString("member");

                                // Rows without a member id are taken as the owner's row, so the
                                // owner is saved under the "owner" value.
                                if(username.equals("")){
                                    username = data.optString("owner");
                                }

                                String nick = data.optString("username");
                                // With no display name the id itself becomes the nick, e.g. a row
                                // with member "u1" and no username is saved with nick "u1".
                                if (nick.equals("")) {
                                    nick = username;
                                }

                                // Each row is saved as a fresh EaseUser carrying only its id, nick
                                // and photourl as avatar, the avatar being set even when empty.
                                EaseUser user = new EaseUser(username);
                                user.setAvatar(data.optString("photourl"));
                                user.setNick(nick);
                                IMHelper.getInstance().saveContact(user);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void fail(String msg) {

                }
            }));
        }
}
