/*
 * Stores app entries in the local greenDAO AppCache table, writing each with insertOrReplaceInTx
 * so that an entry with an existing key replaces the stored one. saveAppCachesDb parses a JSON
 * array into AppCache objects and drops those of category "3" before writing. saveAppCacheDb
 * writes one entry, and saveSelfApp writes three fixed ones. Every method opens a new session from
 * GreenDaoManager.
 */
package com.galnovex.uap.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnovex.uap.javabean.AppCache;
import com.galnovex.uap.javabean.AppCacheDao;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GreenDaoUtil {
    public static void saveAppCachesDb(String json_array) {
        Gson gson = new Gson();
        Type myType = new TypeToken<List<AppCache>>(){}.getType();
        // Gson returns null for a null or empty string, and the loop below then fails on size().
        List<AppCache> appCaches = gson.fromJson(json_array, myType);

        //剔除离线资源类型的app
        List<AppCache> offLineResourceApps = new ArrayList<>();
        for(int i=0;i<appCaches.size();i++)
        {
            AppCache appCache=appCaches.get(i);
            // equals is called on the category, so each parsed entry needs a non-null app_cate.
            if(appCache.getApp_cate().equals("3"))//离线资源
            {
                offLineResourceApps.add(appCache);
            }
        }
        // Removing after the scan avoids changing the list while indexing through it.
        appCaches.removeAll(offLineResourceApps);
        AppCacheDao appCacheDao = GreenDaoManager.getInstance().getNewSession().getAppCacheDao();
        appCacheDao.insertOrReplaceInTx(appCaches);
    }

    public static void saveAppCacheDb(AppCache appCache) {
        AppCacheDao appCacheDao = GreenDaoManager.getInstance().getNewSession().getAppCacheDao();
        appCacheDao.insertOrReplaceInTx(appCache);
    }

    //自定义app
    public static void saveSelfApp() {
        AppCacheDao appCacheDao = GreenDaoManager.getInstance().getNewSession().getAppCacheDao();
        AppCache scan = new AppCache();
        scan.setApplicationId("scan");
        scan.setTitle("扫一扫");
        scan.setApp_cate("6");
        appCacheDao.insertOrReplaceInTx(scan);

        AppCache jqr = new AppCache();
        jqr.setApplicationId("jqr");
        jqr.setTitle("云秘");
        jqr.setApp_cate("6");
        appCacheDao.insertOrReplaceInTx(jqr);

        AppCache applist = new AppCache();
        applist.setApplicationId("applist");
        applist.setTitle("更多");
        // This entry gets no category, unlike the two above with "6".
        appCacheDao.insertOrReplaceInTx(applist);

    }

}
