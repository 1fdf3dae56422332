/*
 * Lazily creates one shared greenDAO DaoMaster over the writable portal.db database, opened
 * through DevOpenHelper, and hands out new sessions from it. getInstance is synchronized, so
 * threads that race on first use still get a single instance.
 */
package com.galnovex.uap.util;

import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.DaoMaster;
import com.galnovex.uap.javabean.DaoSession;

import org.greenrobot.greendao.database.Database;

/** Opens the app's greenDAO database. */
public class GreenDaoManager {
    private static GreenDaoManager instance;
    private final DaoMaster daoMaster;

    private GreenDaoManager() {
        Database db = new DaoMaster.DevOpenHelper(Global.application, "portal.db").getWritableDb();
        daoMaster = new DaoMaster(db);
    }

    public static synchronized GreenDaoManager getInstance() {
        if (instance == null) {
            instance = new GreenDaoManager();
        }
        return instance;
    }

    public DaoSession getNewSession() {
        return daoMaster.newSession();
    }

    /** Empties every table. */
    public void deleSQL() {
        // Dropping and then recreating with the if-exists flags true leaves every table empty,
        // even if some tables were missing.
        DaoMaster.dropAllTables(daoMaster.getDatabase(), true);
        DaoMaster.createAllTables(daoMaster.getDatabase(), true);
    }
}
