/*
 * Resolves IM contacts to display names and avatars for views, fetching missing profiles from a
 * web endpoint. setUserNick, dealUserNick and setAvatar ask IMHelper for a user and act on two
 * paths: at once when a user comes back, and again from a callback that re-reads the user.
 * queryUser posts the contact code, copies the reply into a UserInfo and updates the stored
 * contact's nick and avatar. The URL overload of setAvatar either loads a rounded image with Glide
 * or, with no URL or a failed load, shows the last two characters of the nick on a colored
 * background.
 */
package com.easemob.easeui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.model.UserInfo;
import com.galnovex.im.IMHelper;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.util.GlideRoundTransform;
import com.galnovex.uap.util.StringCallBack;
import com.galnovex.uap.util.StringListener;
import com.galnovex.uap.util.XutilsTool;
import com.draveto.mobile.portal.R;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class EaseUserUtils {
    /**
     * Text-avatar backgrounds, picked by list position modulo 5, so items 0 to 4 and 5 to 9 get
     * the same sequence of colors.
     */
    static int []bgs={R.drawable.user1,R.drawable.user2,R.drawable.user3,R.drawable.user4,R.drawable.user5};
    /**
     * 载入IM联系人信息
     */
    public static EaseUser getUserInfo(String username){
        EaseUI.EaseUserProfileProvider userProvider = EaseUI.getInstance().getUserProfileProvider();
        return userProvider != null ? userProvider.getUser(username) : null;
    }

    /**
     * 设置用户的呢称
     */
    public static void setUserNick(final String username, final TextView textView){
        if (textView != null) {
            //如果为IMLocal
            if(ImGlobal.imLocalMaps.containsKey(username)) {
                // Entries in ImGlobal.imLocalMaps skip the contact lookup; of these, only "imjqr"
                // gets a name, and any other local entry leaves the view unchanged.
                if (username.equals("imjqr")) {
                    textView.setText("云秘");
                }
            }

            else {
                // A user returned here is shown at once; the callback re-reads the user with a
                // null callback and falls back to the raw username when none is found.
                EaseUser user = IMHelper.getInstance().getUser(username, new RequestImplements() {
                    @Override
                    public void finish() {
                        EaseUser user = IMHelper.getInstance().getUser(username, null);
                        textView.setText(user == null ? username : user.getNick());

                    }
                });
                if (user != null) {
                    textView.setText(user.getNick());
                }
            }
        }
    }

    public static void dealUserNick(String username,final RequestImplements requestImplements){
        // requestImplements must be non-null: it is invoked when getUser returns a user right away
        // and again whenever getUser calls the wrapper, once for each of these paths that occurs.
        EaseUser user = IMHelper.getInstance().getUser(username,new RequestImplements() {
            @Override
            public void finish() {
                requestImplements.finish();
            }
        });
        if(user!=null){
            requestImplements.finish();
        }
    }
    /**
     * 查询好友名字
     */
    public static void queryUser(String username,RequestImplements requestImplements ) {
        // Posts {"code": username} as the form field "params" with a 10000 timeout;
        // requestImplements may be null, in which case nobody is notified.
        String url = Global.url_head+"/icop-ma-web/address/personDetail";
        RequestParams parmars = new RequestParams(url);
        JSONObject json = new JSONObject();
        try {
            json.put("code",username);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        parmars.addBodyParameter("params", json.toString());
        XutilsTool.request(HttpMethod.POST, parmars, 10000, new StringCallBack(new StringListener() {
            @Override
            public void success(String result) {
                UserInfo info = new UserInfo();
                boolean filled = false;
                try {
                    // data is read before flag is checked, so a reply without a "data" object
                    // throws here and lands in the catch with filled still false.
                    JSONObject json = new JSONObject(result);
                    JSONObject data = json.getJSONObject("data");
                    if (json.getString("flag").equals("0")) {
                        // An empty data object counts as not found: nothing is copied and the
                        // stored contact is left alone.
                        if(data.length() == 0){

                        }else{
                            // optString gives an empty string for any missing key, so absent
                            // fields are stored as "" rather than failing the parse.
                            info.setCode(data.optString("code"));
                            info.setPerson_uppercode(data.optString("person_uppercode"));
                            info.setSex(data.optString("sex"));
                            info.setMobileno(data.optString("mobileno"));
                            info.setDept(data.optString("dept"));
                            info.setPsncode(data.optString("psncode"));
                            info.setPhotourl(data.optString("photourl"));
                            info.setPost(data.optString("post"));
                            info.setOrgname(data.optString("orgname"));
                            info.setUser_id(data.optString("user_id"));
                            info.setOrg_id(data.optString("org_id"));
                            info.setTelphone(data.optString("telphone"));
                            info.setName(data.optString("name"));
                            info.setRank(data.optString("rank"));
                            info.setDept_id(data.optString("dept_id"));
                            info.setJob(data.optString("job"));
                            info.setUppercode(data.optString("uppercode"));
                            info.setEmail(data.optString("email"));
                            info.setTs(data.optString("ts"));
                            filled = true;
                        }
                    }

               } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The contact is saved only when info was filled. finish fires either way.
                        if (filled) {
                            // Only name and photourl are carried over to the stored contact; the
                            // other copied fields stay in the local UserInfo.
                            EaseUser user = getUserInfo(username);
                            user.setNick(info.getName());
                            user.setAvatar(info.getPhotourl());
                            IMHelper.getInstance().saveContact(user);
                        }
                        if(requestImplements!=null){
                            requestImplements.finish();
                        }

                    }

            // On a failed request the contact is untouched, but finish still fires so callers
            // waiting on it move on.
            @Override
            public void fail(String msg) {
                if(requestImplements!=null){
                    requestImplements.finish();
                }
            }
        }));
    }
    /**
     * 设置用户头像
     */
    public static void setAvatar(final Context context, final ImageView imageView,final TextView tv_avater, final int position,final String username){

        // The map value is a drawable resource id; only "imjqr" uses it, and other local names
        // leave the image view as it was.
        if(ImGlobal.imLocalMaps.containsKey(username)){
            if(username.equals("imjqr")){//机器人
                imageView.setImageResource(ImGlobal.imLocalMaps.get(username));
            }
        }
        //其他
        else {
            // Same two-path pattern as setUserNick: render now from a returned user, and render
            // again from the callback; if the callback finds no user, nothing is drawn.
            final EaseUser user = IMHelper.getInstance().getUser(username, new RequestImplements() {
                @Override
                public void finish() {
                    EaseUser user = IMHelper.getInstance().getUser(username, null);
                    if (user != null) {
                        setAvatar(context, imageView, tv_avater, position, user.getAvatar(), user.getNick());
                    }

                }
            });
            if (user != null) {
                setAvatar(context, imageView, tv_avater, position, user.getAvatar(), user.getNick());
            }
        }
    }

    /**
     * nick must be non-null since its length is read; context feeds only the rounding transform.
     */
    public static void setAvatar(final Context context,final ImageView imageView,final TextView tv_avater, final int position,String url,final String nick){
        if(TextUtils.isEmpty(url)){
            imageView.setVisibility(View.INVISIBLE);
            tv_avater.setVisibility(View.VISIBLE);
            String new_nick =nick;
            // Keeps the last two characters, e.g. a three-character nick "ABC" becomes "BC"; nicks
            // of one or two characters are shown whole.
            if(nick.length()>2){
                new_nick = nick.substring(nick.length()-2,nick.length());
            }
            tv_avater.setText(new_nick);
            int p ;
            // position -1 means no list slot and picks one of the first four backgrounds at
            // random; otherwise, e.g., position 7 gives 7 % 5 = 2 and the third drawable.
            if(position==-1){
                p = new Random().nextInt(4);
            }else{
                p = position%5;
            }
            tv_avater.setBackgroundResource(bgs[p]);
        }else {
            // Loading through Global.application ties the request to the application rather than
            // to the calling screen; the transparent placeholder keeps the slot empty meanwhile.
            Glide.with(Global.application).load(url).centerCrop().placeholder(android.R.color.transparent)
                    .transform(new GlideRoundTransform(context)).into(new GlideDrawableImageViewTarget(imageView) {
                // Left empty without calling super, so the target does not put the placeholder
                // into the view when the load begins.
                @Override
                public void onLoadStarted(Drawable placeholder) {

                }

                @Override
                public void onResourceReady(GlideDrawable resource,
                                            GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);
                    imageView.setVisibility(View.VISIBLE);
                    tv_avater.setVisibility(View.INVISIBLE);
                }

                // A failed load falls back to the same text avatar as an empty URL, with the same
                // two-character and background rules.
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    imageView.setVisibility(View.INVISIBLE);
                    tv_avater.setVisibility(View.VISIBLE);
                    String new_nick =nick;
                    if(nick.length()>2){
                        new_nick = nick.substring(nick.length()-2,nick.length());
                    }
                    tv_avater.setText(new_nick);
                    int p ;
                    if(position==-1){
                        p = new Random().nextInt(4);
                    }else{
                        p = position%5;
                    }
                    tv_avater.setBackgroundResource(bgs[p]);
                }
            });
        }
    }

}
