/*
 * Maps HttpCache objects to the HTTP_CACHE SQLite table for greenDAO: eight columns behind a Long
 * _id key assigned by SQLite. createTable also builds a unique index over user id, URL, method and
 * params, so at most one row may hold any one combination of those four non-null values.
 * bindValues writes the fields into slots 1 to 8, and the readEntity forms read them from columns
 * offset to offset + 7. A null id is left for SQLite to assign, and updateKeyAfterInsert copies
 * the new key back.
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
 * DAO for table "HTTP_CACHE".
*/
public class HttpCacheDao extends AbstractDao<HttpCache, Long> {

    public static final String TABLENAME = "HTTP_CACHE";

    public static class Properties {
        /**
         * The key column is _id, not ID, and sits at ordinal 0, which every read and bind below
         * relies on.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property ReqUrl = new Property(2, String.class, "reqUrl", false, "REQ_URL");
        public final static Property ReqMethod = new Property(3, String.class, "reqMethod", false, "REQ_METHOD");
        public final static Property ReqHeader = new Property(4, String.class, "reqHeader", false, "REQ_HEADER");
        public final static Property Params = new Property(5, String.class, "params", false, "PARAMS");
        public final static Property SuccFlag = new Property(6, String.class, "succFlag", false, "SUCC_FLAG");
        public final static Property Result = new Property(7, String.class, "result", false, "RESULT");
    }

    public HttpCacheDao(DaoConfig config) {
        super(config);
    }

    public HttpCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Shared by the table and the index statements, so with ifNotExists true a repeat call
        // skips both.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HTTP_CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + //
                "\"USER_ID\" TEXT," + //
                "\"REQ_URL\" TEXT," + //
                "\"REQ_METHOD\" TEXT," + //
                "\"REQ_HEADER\" TEXT," + //
                "\"PARAMS\" TEXT," + //
                "\"SUCC_FLAG\" TEXT," + //
                "\"RESULT\" TEXT);");
        // Header, success flag and result are not indexed, so two rows that differ only there
        // count as duplicates and the second plain insert fails. SQLite treats NULLs as distinct
        // in a unique index, so two rows with null params and equal user, URL and method do not
        // clash.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_HTTP_CACHE_REQUEST ON \"HTTP_CACHE\" (\"USER_ID\", \"REQ_URL\", \"REQ_METHOD\", \"PARAMS\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also drops IDX_HTTP_CACHE_REQUEST, so no separate index statement is
        // needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HTTP_CACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HttpCache entity) {
        // Resets every slot to NULL first, so a null field here becomes NULL in the row rather
        // than a value left from an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id inserts as NULL, which the AUTOINCREMENT _id column replaces with a new row
        // id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String reqUrl = entity.getReqUrl();
        if (reqUrl != null) {
            stmt.bindString(3, reqUrl);
        }

        String reqMethod = entity.getReqMethod();
        if (reqMethod != null) {
            stmt.bindString(4, reqMethod);
        }

        String reqHeader = entity.getReqHeader();
        if (reqHeader != null) {
            stmt.bindString(5, reqHeader);
        }

        String params = entity.getParams();
        // params is one of the four indexed columns; leaving it unbound stores NULL, and the row
        // then escapes the uniqueness check.
        if (params != null) {
            stmt.bindString(6, params);
        }

        String succFlag = entity.getSuccFlag();
        if (succFlag != null) {
            stmt.bindString(7, succFlag);
        }

        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(8, result);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HttpCache entity) {
        // Same slot layout as the DatabaseStatement form; a column change must be made in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String reqUrl = entity.getReqUrl();
        if (reqUrl != null) {
            stmt.bindString(3, reqUrl);
        }

        String reqMethod = entity.getReqMethod();
        if (reqMethod != null) {
            stmt.bindString(4, reqMethod);
        }

        String reqHeader = entity.getReqHeader();
        if (reqHeader != null) {
            stmt.bindString(5, reqHeader);
        }

        String params = entity.getParams();
        if (params != null) {
            stmt.bindString(6, params);
        }

        String succFlag = entity.getSuccFlag();
        if (succFlag != null) {
            stmt.bindString(7, succFlag);
        }

        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(8, result);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 holds _id; a NULL there gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HttpCache readEntity(Cursor cursor, int offset) {
        // The NULL checks matter most for the id, where getLong alone would turn NULL into 0.
        HttpCache entity = new HttpCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // reqUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // reqMethod
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // reqHeader
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // params
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // succFlag
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // result
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HttpCache entity, int offset) {
        // Refreshes an existing instance in place, with the same layout as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setReqUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setReqMethod(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setReqHeader(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setParams(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSuccFlag(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setResult(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(HttpCache entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so rowId equals the new key; storing it lets later
        // updates and deletes address this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HttpCache entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HttpCache entity) {
        // No null check here, unlike getKey, so a null entity throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
