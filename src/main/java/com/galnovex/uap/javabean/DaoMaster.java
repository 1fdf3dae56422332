/*
 * Ties the six cache DAOs into one schema at version 1. createAllTables and dropAllTables call
 * each DAO's static DDL method in the same order, and the constructor registers each DAO class so
 * that newSession can hand their configs to a DaoSession. The open helpers run createAllTables
 * when the database file is first created. DevOpenHelper clears and rebuilds everything whenever
 * the version changes.
 */
package com.galnovex.uap.javabean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** Master of schema version 1: knows the six cache tables and opens sessions on them. */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both AbstractDaoMaster and the open helper. Raising it makes Android call
     * onUpgrade, which in DevOpenHelper deletes every cached row.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * ifNotExists is passed to each table. False fails on the first table that already exists;
     * true skips existing ones.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AppCacheDao.createTable(db, ifNotExists);
        BillCacheDao.createTable(db, ifNotExists);
        ExceptionCacheDao.createTable(db, ifNotExists);
        FileCacheDao.createTable(db, ifNotExists);
        FilePathCacheDao.createTable(db, ifNotExists);
        HttpCacheDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        AppCacheDao.dropTable(db, ifExists);
        BillCacheDao.dropTable(db, ifExists);
        ExceptionCacheDao.dropTable(db, ifExists);
        FileCacheDao.dropTable(db, ifExists);
        FilePathCacheDao.dropTable(db, ifExists);
        HttpCacheDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each registered class gets a DaoConfig in daoConfigMap; a DAO that is not registered here
     * has no config in the sessions created below.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AppCacheDao.class);
        registerDaoClass(BillCacheDao.class);
        registerDaoClass(ExceptionCacheDao.class);
        registerDaoClass(FileCacheDao.class);
        registerDaoClass(FilePathCacheDao.class);
        registerDaoClass(HttpCacheDao.class);
    }

    /**
     * Uses the Session identity scope, so loading the same key twice in one session yields the
     * same object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables on first open. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }

    /** Drops and recreates every table on a schema upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, null);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Every table is dropped with IF EXISTS and then recreated empty. No data survives the
            // upgrade, whatever oldVersion and newVersion are.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
