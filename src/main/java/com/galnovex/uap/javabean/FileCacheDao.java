/*
 * Maps FileCache objects to the FILE_CACHE SQLite table for greenDAO, keyed by the string gid
 * instead of a generated number. createTable and dropTable add and remove the table. The two
 * bindValues forms put the nine fields into slots 1 to 9, and readKey and the readEntity forms
 * read them back from columns offset to offset + 8, in the order fixed by Properties and the
 * CREATE statement. The boolean isUpload travels as an INTEGER 0 or 1. Because the key comes from
 * the entity, an insert never changes the entity afterwards.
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
 * DAO for table "FILE_CACHE".
*/
public class FileCacheDao extends AbstractDao<FileCache, String> {

    public static final String TABLENAME = "FILE_CACHE";

    public static class Properties {
        /**
         * GID is TEXT PRIMARY KEY NOT NULL, so an entity with a null gid binds NULL and the insert
         * fails with a constraint error.
         */
        public final static Property Gid = new Property(0, String.class, "gid", true, "GID");
        public final static Property BillId = new Property(1, String.class, "billId", false, "BILL_ID");
        public final static Property SourceId = new Property(2, String.class, "sourceId", false, "SOURCE_ID");
        public final static Property SourceType = new Property(3, String.class, "sourceType", false, "SOURCE_TYPE");
        public final static Property BillType = new Property(4, String.class, "billType", false, "BILL_TYPE");
        public final static Property FilePath = new Property(5, String.class, "filePath", false, "FILE_PATH");
        public final static Property FileName = new Property(6, String.class, "fileName", false, "FILE_NAME");
        public final static Property Url = new Property(7, String.class, "url", false, "URL");
        /**
         * SQLite has no boolean type, so this column holds 1 for true and 0 for false.
         */
        public final static Property IsUpload = new Property(8, boolean.class, "isUpload", false, "IS_UPLOAD");
    }

    public FileCacheDao(DaoConfig config) {
        super(config);
    }

    public FileCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix is empty when ifNotExists is false, so creating a table that already exists
        // then throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here is the order bindValues uses for slots 1 to 9 and readEntity uses for
        // offsets 0 to 8.
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_CACHE\" (" + //
                "\"GID\" TEXT PRIMARY KEY NOT NULL ," + //
                "\"BILL_ID\" TEXT," + //
                "\"SOURCE_ID\" TEXT," + //
                "\"SOURCE_TYPE\" TEXT," + //
                "\"BILL_TYPE\" TEXT," + //
                "\"FILE_PATH\" TEXT," + //
                "\"FILE_NAME\" TEXT," + //
                "\"URL\" TEXT," + //
                "\"IS_UPLOAD\" INTEGER NOT NULL );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_CACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileCache entity) {
        // Resets every slot to NULL first, so a null field here is written as NULL rather than as
        // a value left from an earlier entity.
        stmt.clearBindings();

        String gid = entity.getGid();
        if (gid != null) {
            stmt.bindString(1, gid);
        }

        String billId = entity.getBillId();
        if (billId != null) {
            stmt.bindString(2, billId);
        }

        String sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindString(3, sourceId);
        }

        String sourceType = entity.getSourceType();
        if (sourceType != null) {
            stmt.bindString(4, sourceType);
        }

        String billType = entity.getBillType();
        if (billType != null) {
            stmt.bindString(5, billType);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(6, filePath);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(7, fileName);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }
        // Bound without a null check since the flag is primitive: true gives 1 and false gives 0,
        // which keeps IS_UPLOAD's NOT NULL rule.
        stmt.bindLong(9, entity.getIsUpload() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileCache entity) {
        // Same slot layout as the DatabaseStatement form above; a column change must be made in
        // both.
        stmt.clearBindings();

        String gid = entity.getGid();
        if (gid != null) {
            stmt.bindString(1, gid);
        }

        String billId = entity.getBillId();
        if (billId != null) {
            stmt.bindString(2, billId);
        }

        String sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindString(3, sourceId);
        }

        String sourceType = entity.getSourceType();
        if (sourceType != null) {
            stmt.bindString(4, sourceType);
        }

        String billType = entity.getBillType();
        if (billType != null) {
            stmt.bindString(5, billType);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(6, filePath);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(7, fileName);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }
        stmt.bindLong(9, entity.getIsUpload() ? 1L : 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Column offset + 0 holds GID; with offset 2, for example, the key comes from column 2.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public FileCache readEntity(Cursor cursor, int offset) {
        // isUpload has no null check because its column is NOT NULL; any non-zero stored value
        // reads back as true, so 1 gives true and 0 gives false.
        FileCache entity = new FileCache( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // gid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // billId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sourceId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sourceType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // billType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // filePath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fileName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // url
            cursor.getShort(offset + 8) != 0 // isUpload
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FileCache entity, int offset) {
        // Fills an existing instance in place, with the same column layout and null handling as
        // the constructor form.
        entity.setGid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBillId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSourceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSourceType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBillType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFilePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFileName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsUpload(cursor.getShort(offset + 8) != 0);
    }

    @Override
    protected final String updateKeyAfterInsert(FileCache entity, long rowId) {
        // The key is the caller's gid, so SQLite's rowId is ignored and the entity is returned
        // unchanged.
        return entity.getGid();
    }

    @Override
    public String getKey(FileCache entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getGid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FileCache entity) {
        // Dereferences entity without a check, so a null entity throws NullPointerException.
        return entity.getGid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
