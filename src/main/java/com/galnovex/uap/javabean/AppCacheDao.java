/*
 * Maps the AppCache entity to the APP_CACHE SQLite table for greenDAO: twenty-six text columns,
 * keyed by the application id string. AbstractDao drives the methods here. createTable and
 * dropTable shape the schema, the two bindValues overloads copy an entity's fields into a prepared
 * insert or update statement, and readKey and the two readEntity methods pull rows back out of a
 * cursor. All of these depend on one fixed column order, the ordinals in Properties. A field's
 * ordinal, its CREATE TABLE position, its bind index minus one and its cursor offset must stay
 * equal.
 */
package com.galnovex.uap.javabean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "APP_CACHE".
*/
public class AppCacheDao extends AbstractDao<AppCache, String> {

    /**
     * The quoted SQL in createTable and dropTable spells this same name out by hand, so renaming
     * the table means changing all three places.
     */
    public static final String TABLENAME = "APP_CACHE";

    /**
     * Column descriptors for queries. The first constructor argument is the ordinal that fixes the
     * column's position, the boolean marks the primary key, and the last string must match the
     * column name written in createTable exactly.
     */
    public static class Properties {
        /**
         * The only property whose primary-key flag is true, matching APPLICATION_ID TEXT PRIMARY
         * KEY NOT NULL; readKey, getKey and hasKey all work on this field.
         */
        public final static Property ApplicationId = new Property(0, String.class, "applicationId", true, "APPLICATION_ID");
        public final static Property Access_type = new Property(1, String.class, "access_type", false, "ACCESS_TYPE");
        public final static Property Sso_type = new Property(2, String.class, "sso_type", false, "SSO_TYPE");
        public final static Property Webintroduction = new Property(3, String.class, "webintroduction", false, "WEBINTRODUCTION");
        public final static Property Webiconurl = new Property(4, String.class, "webiconurl", false, "WEBICONURL");
        public final static Property Andversion = new Property(5, String.class, "andversion", false, "ANDVERSION");
        public final static Property Appgroupcode = new Property(6, String.class, "appgroupcode", false, "APPGROUPCODE");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        public final static Property Webversion = new Property(8, String.class, "webversion", false, "WEBVERSION");
        public final static Property Androidintroduction = new Property(9, String.class, "androidintroduction", false, "ANDROIDINTRODUCTION");
        public final static Property Weburl = new Property(10, String.class, "weburl", false, "WEBURL");
        public final static Property Cross_screen = new Property(11, String.class, "cross_screen", false, "CROSS_SCREEN");
        /**
         * Worked example: PackageName has ordinal 12, so bindValues binds it at index 13, because
         * SQLite parameters count from 1, and readEntity reads it at offset + 12.
         */
        public final static Property PackageName = new Property(12, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property App_prop = new Property(13, String.class, "app_prop", false, "APP_PROP");
        public final static Property Offline_url = new Property(14, String.class, "offline_url", false, "OFFLINE_URL");
        public final static Property Nav = new Property(15, String.class, "nav", false, "NAV");
        public final static Property Categroy_name = new Property(16, String.class, "categroy_name", false, "CATEGROY_NAME");
        public final static Property App_server_ip = new Property(17, String.class, "app_server_ip", false, "APP_SERVER_IP");
        public final static Property Url = new Property(18, String.class, "url", false, "URL");
        public final static Property App_server_port = new Property(19, String.class, "app_server_port", false, "APP_SERVER_PORT");
        public final static Property Appgroupname = new Property(20, String.class, "appgroupname", false, "APPGROUPNAME");
        public final static Property Appinfo_id = new Property(21, String.class, "appinfo_id", false, "APPINFO_ID");
        public final static Property App_projectname = new Property(22, String.class, "app_projectname", false, "APP_PROJECTNAME");
        public final static Property Iconurl = new Property(23, String.class, "iconurl", false, "ICONURL");
        public final static Property Scop_type = new Property(24, String.class, "scop_type", false, "SCOP_TYPE");
        public final static Property App_cate = new Property(25, String.class, "app_cate", false, "APP_CATE");
    }

    /**
     * Both constructors only pass the config, and for the second the owning session, up to
     * AbstractDao; all column handling lives in the overrides below.
     */
    public AppCacheDao(DaoConfig config) {
        super(config);
    }

    public AppCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // on an existing table; with false a second call fails because the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must follow the Properties ordinals. Only APPLICATION_ID is NOT
        // NULL, so every other column accepts the NULL that bindValues leaves when a field is
        // null.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_CACHE\" (" + //
                "\"APPLICATION_ID\" TEXT PRIMARY KEY NOT NULL ," + //
                "\"ACCESS_TYPE\" TEXT," + //
                "\"SSO_TYPE\" TEXT," + //
                "\"WEBINTRODUCTION\" TEXT," + //
                "\"WEBICONURL\" TEXT," + //
                "\"ANDVERSION\" TEXT," + //
                "\"APPGROUPCODE\" TEXT," + //
                "\"TITLE\" TEXT," + //
                "\"WEBVERSION\" TEXT," + //
                "\"ANDROIDINTRODUCTION\" TEXT," + //
                "\"WEBURL\" TEXT," + //
                "\"CROSS_SCREEN\" TEXT," + //
                "\"PACKAGE_NAME\" TEXT," + //
                "\"APP_PROP\" TEXT," + //
                "\"OFFLINE_URL\" TEXT," + //
                "\"NAV\" TEXT," + //
                "\"CATEGROY_NAME\" TEXT," + //
                "\"APP_SERVER_IP\" TEXT," + //
                "\"URL\" TEXT," + //
                "\"APP_SERVER_PORT\" TEXT," + //
                "\"APPGROUPNAME\" TEXT," + //
                "\"APPINFO_ID\" TEXT," + //
                "\"APP_PROJECTNAME\" TEXT," + //
                "\"ICONURL\" TEXT," + //
                "\"SCOP_TYPE\" TEXT," + //
                "\"APP_CATE\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the statement fails on a missing table; either way, dropping deletes
        // every cached app row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_CACHE\"";
        db.execSQL(sql);
    }

    /**
     * Fills a reused prepared statement through greenDAO's Database abstraction. The
     * SQLiteStatement overload below does the same work and must stay in step with this one, field
     * for field.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AppCache entity) {
        // The statement is reused across entities and null fields are not bound. Without this
        // clear, a null field would keep the previous entity's value; after it, an unbound
        // parameter is NULL.
        stmt.clearBindings();

        // Each field follows the same pattern: read through the getter, then bind at ordinal + 1
        // only when the value is non-null.
        String applicationId = entity.getApplicationId();
        // A null application id leaves parameter 1 NULL, which the NOT NULL primary key rejects,
        // so the id must be set before the entity is inserted.
        if (applicationId != null) {
            stmt.bindString(1, applicationId);
        }

        String access_type = entity.getAccess_type();
        if (access_type != null) {
            stmt.bindString(2, access_type);
        }

        String sso_type = entity.getSso_type();
        if (sso_type != null) {
            stmt.bindString(3, sso_type);
        }

        String webintroduction = entity.getWebintroduction();
        if (webintroduction != null) {
            stmt.bindString(4, webintroduction);
        }

        String webiconurl = entity.getWebiconurl();
        if (webiconurl != null) {
            stmt.bindString(5, webiconurl);
        }

        String andversion = entity.getAndversion();
        if (andversion != null) {
            stmt.bindString(6, andversion);
        }

        String appgroupcode = entity.getAppgroupcode();
        if (appgroupcode != null) {
            stmt.bindString(7, appgroupcode);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }

        String webversion = entity.getWebversion();
        if (webversion != null) {
            stmt.bindString(9, webversion);
        }

        String androidintroduction = entity.getAndroidintroduction();
        if (androidintroduction != null) {
            stmt.bindString(10, androidintroduction);
        }

        String weburl = entity.getWeburl();
        if (weburl != null) {
            stmt.bindString(11, weburl);
        }

        String cross_screen = entity.getCross_screen();
        if (cross_screen != null) {
            stmt.bindString(12, cross_screen);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(13, packageName);
        }

        String app_prop = entity.getApp_prop();
        if (app_prop != null) {
            stmt.bindString(14, app_prop);
        }

        String offline_url = entity.getOffline_url();
        if (offline_url != null) {
            stmt.bindString(15, offline_url);
        }

        String nav = entity.getNav();
        if (nav != null) {
            stmt.bindString(16, nav);
        }

        String categroy_name = entity.getCategroy_name();
        if (categroy_name != null) {
            stmt.bindString(17, categroy_name);
        }

        String app_server_ip = entity.getApp_server_ip();
        if (app_server_ip != null) {
            stmt.bindString(18, app_server_ip);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(19, url);
        }

        String app_server_port = entity.getApp_server_port();
        if (app_server_port != null) {
            stmt.bindString(20, app_server_port);
        }

        String appgroupname = entity.getAppgroupname();
        if (appgroupname != null) {
            stmt.bindString(21, appgroupname);
        }

        String appinfo_id = entity.getAppinfo_id();
        if (appinfo_id != null) {
            stmt.bindString(22, appinfo_id);
        }

        String app_projectname = entity.getApp_projectname();
        if (app_projectname != null) {
            stmt.bindString(23, app_projectname);
        }

        String iconurl = entity.getIconurl();
        if (iconurl != null) {
            stmt.bindString(24, iconurl);
        }

        String scop_type = entity.getScop_type();
        if (scop_type != null) {
            stmt.bindString(25, scop_type);
        }

        // The highest parameter, 26, belongs to ordinal 25. A new column would take ordinal 26,
        // bind index 27 and cursor offset + 26, and would need the same change in both bindValues
        // overloads and both readEntity methods.
        String app_cate = entity.getApp_cate();
        if (app_cate != null) {
            stmt.bindString(26, app_cate);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but on the raw Android SQLiteStatement. A
     * change to either overload must be mirrored in the other, or the two statement paths would
     * write different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AppCache entity) {
        // Cleared for the same reason as in the other overload: skipped null fields must end up
        // NULL instead of carrying an earlier entity's value.
        stmt.clearBindings();

        String applicationId = entity.getApplicationId();
        if (applicationId != null) {
            stmt.bindString(1, applicationId);
        }

        String access_type = entity.getAccess_type();
        if (access_type != null) {
            stmt.bindString(2, access_type);
        }

        String sso_type = entity.getSso_type();
        if (sso_type != null) {
            stmt.bindString(3, sso_type);
        }

        String webintroduction = entity.getWebintroduction();
        if (webintroduction != null) {
            stmt.bindString(4, webintroduction);
        }

        String webiconurl = entity.getWebiconurl();
        if (webiconurl != null) {
            stmt.bindString(5, webiconurl);
        }

        String andversion = entity.getAndversion();
        if (andversion != null) {
            stmt.bindString(6, andversion);
        }

        String appgroupcode = entity.getAppgroupcode();
        if (appgroupcode != null) {
            stmt.bindString(7, appgroupcode);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }

        String webversion = entity.getWebversion();
        if (webversion != null) {
            stmt.bindString(9, webversion);
        }

        String androidintroduction = entity.getAndroidintroduction();
        if (androidintroduction != null) {
            stmt.bindString(10, androidintroduction);
        }

        String weburl = entity.getWeburl();
        if (weburl != null) {
            stmt.bindString(11, weburl);
        }

        String cross_screen = entity.getCross_screen();
        if (cross_screen != null) {
            stmt.bindString(12, cross_screen);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(13, packageName);
        }

        String app_prop = entity.getApp_prop();
        if (app_prop != null) {
            stmt.bindString(14, app_prop);
        }

        String offline_url = entity.getOffline_url();
        if (offline_url != null) {
            stmt.bindString(15, offline_url);
        }

        String nav = entity.getNav();
        if (nav != null) {
            stmt.bindString(16, nav);
        }

        String categroy_name = entity.getCategroy_name();
        if (categroy_name != null) {
            stmt.bindString(17, categroy_name);
        }

        String app_server_ip = entity.getApp_server_ip();
        if (app_server_ip != null) {
            stmt.bindString(18, app_server_ip);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(19, url);
        }

        String app_server_port = entity.getApp_server_port();
        if (app_server_port != null) {
            stmt.bindString(20, app_server_port);
        }

        String appgroupname = entity.getAppgroupname();
        if (appgroupname != null) {
            stmt.bindString(21, appgroupname);
        }

        String appinfo_id = entity.getAppinfo_id();
        if (appinfo_id != null) {
            stmt.bindString(22, appinfo_id);
        }

        String app_projectname = entity.getApp_projectname();
        if (app_projectname != null) {
            stmt.bindString(23, app_projectname);
        }

        String iconurl = entity.getIconurl();
        if (iconurl != null) {
            stmt.bindString(24, iconurl);
        }

        String scop_type = entity.getScop_type();
        if (scop_type != null) {
            stmt.bindString(25, scop_type);
        }

        String app_cate = entity.getApp_cate();
        if (app_cate != null) {
            stmt.bindString(26, app_cate);
        }
    }

    /**
     * offset is where this table's columns begin in the cursor row; it is nonzero when other
     * columns come before them.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column, ordinal 0, and turns SQL NULL into Java null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * Builds a fresh AppCache from 26 consecutive columns starting at offset. Each column passes
     * through isNull so that SQL NULL becomes Java null.
     */
    @Override
    public AppCache readEntity(Cursor cursor, int offset) {
        // The constructor arguments are positional and all Strings, so the compiler cannot catch a
        // swapped pair. Their order must follow ordinals 0 to 25 exactly, as the trailing field
        // comments show.
        AppCache entity = new AppCache( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // applicationId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // access_type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sso_type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // webintroduction
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // webiconurl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // andversion
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // appgroupcode
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // webversion
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // androidintroduction
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // weburl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // cross_screen
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // packageName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // app_prop
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // offline_url
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // nav
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // categroy_name
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // app_server_ip
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // url
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // app_server_port
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // appgroupname
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // appinfo_id
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // app_projectname
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // iconurl
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // scop_type
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25) // app_cate
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity in place from the same 26 columns, so a held
     * object can be refreshed from a row instead of replaced.
     */
    @Override
    public void readEntity(Cursor cursor, AppCache entity, int offset) {
        // The key is overwritten too, so reading a row with a different id changes which record
        // this object stands for.
        entity.setApplicationId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAccess_type(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSso_type(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWebintroduction(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWebiconurl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAndversion(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAppgroupcode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setWebversion(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAndroidintroduction(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setWeburl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCross_screen(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPackageName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setApp_prop(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setOffline_url(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setNav(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCategroy_name(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setApp_server_ip(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setUrl(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setApp_server_port(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setAppgroupname(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setAppinfo_id(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setApp_projectname(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setIconurl(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setScop_type(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setApp_cate(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
    }

    @Override
    protected final String updateKeyAfterInsert(AppCache entity, long rowId) {
        // The key is a text id supplied by the caller, not the SQLite rowid, so rowId is ignored
        // and the entity's own application id is returned as the key.
        return entity.getApplicationId();
    }

    /**
     * Returns null for a null entity instead of throwing; a non-null entity with no id also yields
     * null.
     */
    @Override
    public String getKey(AppCache entity) {
        if (entity != null) {
            return entity.getApplicationId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppCache entity) {
        // Unlike getKey, this calls a method on entity directly, so callers must pass a non-null
        // entity.
        return entity.getApplicationId() != null;
    }

    /**
     * Returns true because AppCache has setters for every column, which is what the three-argument
     * readEntity needs to refresh an existing object.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
