/*
 * Maps FilePathCache objects to rows of a two-column SQLite table keyed by a text bill id, for
 * greenDAO. Static methods create and drop the table. The bindValues overloads write an entity
 * into a statement, and the read methods turn a cursor row back into an entity or its key. Column
 * order is fixed at BILL_ID then FILE_PATH, and the property ordinals, statement parameter indexes
 * and cursor offsets all follow it.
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
 * DAO for table "FILE_PATH_CACHE".
*/
public class FilePathCacheDao extends AbstractDao<FilePathCache, String> {

    public static final String TABLENAME = "FILE_PATH_CACHE";

    /**
     * Properties of entity FilePathCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set makes billId the key; ordinals must match the
         * column order in createTable and the cursor reads.
         */
        public final static Property BillId = new Property(0, String.class, "billId", true, "BILL_ID");
        public final static Property FilePath = new Property(1, String.class, "filePath", false, "FILE_PATH");
    }


    public FilePathCacheDao(DaoConfig config) {
        super(config);
    }
    
    public FilePathCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_PATH_CACHE\" (" + //
                "\"BILL_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: billId
                "\"FILE_PATH\" TEXT);"); // 1: filePath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_PATH_CACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FilePathCache entity) {
        // Bindings are cleared first so a null field leaves its parameter unbound, which SQLite
        // reads as NULL, instead of keeping the previous entity's value on a reused statement.
        stmt.clearBindings();
 
        String billId = entity.getBillId();
        if (billId != null) {
            stmt.bindString(1, billId);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(2, filePath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FilePathCache entity) {
        stmt.clearBindings();
 
        String billId = entity.getBillId();
        if (billId != null) {
            stmt.bindString(1, billId);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(2, filePath);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key sits at offset
        // + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FilePathCache readEntity(Cursor cursor, int offset) {
        FilePathCache entity = new FilePathCache( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // billId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // filePath
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FilePathCache entity, int offset) {
        // Refills an existing entity from the row instead of creating one, overwriting both
        // fields, with null where the column is null.
        entity.setBillId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFilePath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(FilePathCache entity, long rowId) {
        // The key is the text bill id set by the caller, so the SQLite row id is not used.
        return entity.getBillId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(FilePathCache entity) {
        if(entity != null) {
            return entity.getBillId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(FilePathCache entity) {
        // Reports whether a key is set; unlike getKey, the entity must not be null.
        return entity.getBillId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update calls rewrite rows that are already stored.
        return true;
    }
    
}
