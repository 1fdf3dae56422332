package com.galnovex.uap.javabean;

import static org.junit.Assert.*;

import com.galnovex.uap.util.GreenDaoManager;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The greenDAO caches the plugin and OpenApp rely on: one row per key, queried as the callers query. */
@RunWith(RobolectricTestRunner.class)
public class CacheDaoTest {
    @Test
    public void cachesKeepOneRowPerKey() {
        DaoSession session = GreenDaoManager.getInstance().getNewSession();
        GreenDaoManager.getInstance().deleSQL();

        HttpCacheDao http = session.getHttpCacheDao();
        http.insertOrReplace(new HttpCache((Long) null, "u001", "/bill/list", "post", "{}", "{\"p\":1}", "success", "old"));
        http.insertOrReplace(new HttpCache((Long) null, "u001", "/bill/list", "post", "{}", "{\"p\":1}", "success", "new"));
        HttpCache hit = http.queryBuilder().where(HttpCacheDao.Properties.UserId.eq("u001"), HttpCacheDao.Properties.ReqUrl.eq("/bill/list"),
                HttpCacheDao.Properties.ReqMethod.eq("post"), HttpCacheDao.Properties.Params.eq("{\"p\":1}")).unique();
        assertEquals("new", hit.getResult());

        BillCacheDao bills = session.getBillCacheDao();
        bills.insertOrReplace(new BillCache("b1", "expense", "u001", "{\"a\":1}", 1L, false, "0", "c"));
        bills.insertOrReplace(new BillCache("b2", "expense", "u001", "{\"a\":2}", 2L, false, "0", "c"));
        bills.insertOrReplace(new BillCache("b1", "expense", "u001", "{\"a\":3}", 3L, true, "1", "c"));
        List<BillCache> list = bills.queryBuilder().where(BillCacheDao.Properties.BillTypeCode.eq("expense"),
                BillCacheDao.Properties.Userid.eq("u001"), BillCacheDao.Properties.Condition.eq("c")).orderDesc(BillCacheDao.Properties.Time).list();
        assertEquals(2, list.size());
        assertEquals("b1", list.get(0).getBillId());
        assertTrue(list.get(0).getIsCommit());

        FileCacheDao files = session.getFileCacheDao();
        files.insert(new FileCache("g1", "b2", "b2", "1", "expense", "/tmp/a.png", "a.png", null, false));
        FileCache file = files.queryBuilder().where(FileCacheDao.Properties.SourceId.eq("b2"), FileCacheDao.Properties.IsUpload.eq(false)).unique();
        file.setIsUpload(true);
        files.update(file);
        assertTrue(files.queryBuilder().where(FileCacheDao.Properties.IsUpload.eq(false)).list().isEmpty());

        AppCacheDao apps = session.getAppCacheDao();
        AppCache app = new AppCache();
        app.setApplicationId("oa");
        app.setTitle("协同办公");
        app.setApp_cate("1");
        apps.insertOrReplaceInTx(app);
        assertEquals("协同办公", apps.queryBuilder().where(AppCacheDao.Properties.ApplicationId.eq("oa")).unique().getTitle());
    }
}
