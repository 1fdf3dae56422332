/*
 * Maps BillCache to the BILL_CACHE table, keyed by a caller-supplied bill id string. Six columns
 * are nullable text. time and isCommit are primitive, so they are always bound, and they sit in
 * NOT NULL INTEGER columns. As with every greenDAO DAO, property ordinals, CREATE TABLE order,
 * bind indexes minus one and cursor offsets must stay aligned.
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
 * DAO for table "BILL_CACHE".
*/
public class BillCacheDao extends AbstractDao<BillCache, String> {

    public static final String TABLENAME = "BILL_CACHE";

    public static class Properties {
        public final static Property BillId = new Property(0, String.class, "billId", true, "BILL_ID");
        public final static Property BillTypeCode = new Property(1, String.class, "billTypeCode", false, "BILL_TYPE_CODE");
        public final static Property Userid = new Property(2, String.class, "userid", false, "USERID");
        public final static Property Result = new Property(3, String.class, "result", false, "RESULT");
        /**
         * Worked example: Time has ordinal 4, so it is bound at index 5 and read at offset + 4.
         */
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
        /**
         * A Java boolean stored in an INTEGER column as 0 or 1.
         */
        public final static Property IsCommit = new Property(5, boolean.class, "isCommit", false, "IS_COMMIT");
        public final static Property DataFrom = new Property(6, String.class, "dataFrom", false, "DATA_FROM");
        public final static Property Condition = new Property(7, String.class, "condition", false, "CONDITION");
    }

    public BillCacheDao(DaoConfig config) {
        super(config);
    }

    public BillCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeated call a no-op; without it a second call fails on the
        // existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TIME and IS_COMMIT are NOT NULL, which matches their primitive Java types: bindValues
        // always binds them, so they are never left NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BILL_CACHE\" (" + //
                "\"BILL_ID\" TEXT PRIMARY KEY NOT NULL ," + //
                "\"BILL_TYPE_CODE\" TEXT," + //
                "\"USERID\" TEXT," + //
                "\"RESULT\" TEXT," + //
                "\"TIME\" INTEGER NOT NULL ," + //
                "\"IS_COMMIT\" INTEGER NOT NULL ," + //
                "\"DATA_FROM\" TEXT," + //
                "\"CONDITION\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BILL_CACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BillCache entity) {
        // The statement is reused. Clearing first makes a null field bind as NULL instead of
        // keeping the previous bill's value.
        stmt.clearBindings();

        String billId = entity.getBillId();
        if (billId != null) {
            stmt.bindString(1, billId);
        }

        String billTypeCode = entity.getBillTypeCode();
        if (billTypeCode != null) {
            stmt.bindString(2, billTypeCode);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(3, userid);
        }

        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(4, result);
        }
        // Bound unconditionally because a primitive long cannot be null.
        stmt.bindLong(5, entity.getTime());
        // true becomes 1 and false becomes 0, since SQLite has no boolean type.
        stmt.bindLong(6, entity.getIsCommit() ? 1L : 0L);

        String dataFrom = entity.getDataFrom();
        if (dataFrom != null) {
            stmt.bindString(7, dataFrom);
        }

        String condition = entity.getCondition();
        if (condition != null) {
            stmt.bindString(8, condition);
        }
    }

    /**
     * Mirror of the DatabaseStatement overload for a raw SQLiteStatement; both must change
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BillCache entity) {
        stmt.clearBindings();

        String billId = entity.getBillId();
        if (billId != null) {
            stmt.bindString(1, billId);
        }

        String billTypeCode = entity.getBillTypeCode();
        if (billTypeCode != null) {
            stmt.bindString(2, billTypeCode);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(3, userid);
        }

        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(4, result);
        }
        stmt.bindLong(5, entity.getTime());
        stmt.bindLong(6, entity.getIsCommit() ? 1L : 0L);

        String dataFrom = entity.getDataFrom();
        if (dataFrom != null) {
            stmt.bindString(7, dataFrom);
        }

        String condition = entity.getCondition();
        if (condition != null) {
            stmt.bindString(8, condition);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public BillCache readEntity(Cursor cursor, int offset) {
        // Columns 4 and 5 are read without an isNull check, because the NOT NULL schema guarantees
        // a value there.
        BillCache entity = new BillCache( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // billId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // billTypeCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // result
            cursor.getLong(offset + 4), // time
            cursor.getShort(offset + 5) != 0, // isCommit
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // dataFrom
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // condition
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BillCache entity, int offset) {
        // Refreshes an existing bill in place from the same eight columns, key included.
        entity.setBillId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBillTypeCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setResult(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
        entity.setIsCommit(cursor.getShort(offset + 5) != 0);
        entity.setDataFrom(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCondition(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final String updateKeyAfterInsert(BillCache entity, long rowId) {
        // The key is the bill's own text id, not the SQLite rowid, so rowId is ignored.
        return entity.getBillId();
    }

    @Override
    public String getKey(BillCache entity) {
        if (entity != null) {
            return entity.getBillId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BillCache entity) {
        // Dereferences entity directly, so a null entity must not be passed; getKey, by contrast,
        // returns null for one.
        return entity.getBillId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
