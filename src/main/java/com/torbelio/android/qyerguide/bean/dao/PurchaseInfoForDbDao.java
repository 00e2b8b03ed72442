/*
 * Maps PurchaseInfoForDb objects to rows of one SQLite table for greenDAO. Static methods create
 * and drop the table. The two bindValues overloads turn an entity into statement parameters, and
 * readKey and the readEntity overloads turn cursor columns back into keys and entities. The
 * Properties indices 0 to 4, the CREATE TABLE column order, the bind indices 1 to 5 and the cursor
 * offsets must stay in line, so adding a field means changing every one of them. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity.
 */
package com.torbelio.android.qyerguide.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "PURCHASE_INFO_FOR_DB".
*/
public class PurchaseInfoForDbDao extends AbstractDao<PurchaseInfoForDb, Long> {

    /**
     * Table name used by greenDAO; it must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "PURCHASE_INFO_FOR_DB";

    /**
     * Properties of entity PurchaseInfoForDb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks _id as the primary key. The third argument is the Java
         * property name and the last is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property JnId = new Property(1, String.class, "jnId", false, "JN_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Is_purchased = new Property(3, boolean.class, "is_purchased", false, "IS_PURCHASED");
        public final static Property Buy_pages = new Property(4, String.class, "buy_pages", false, "BUY_PAGES");
    }


    public PurchaseInfoForDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing on an existing table instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PURCHASE_INFO_FOR_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"JN_ID\" TEXT," + // 1: jnId
                "\"NAME\" TEXT," + // 2: name
                "\"IS_PURCHASED\" INTEGER NOT NULL ," + // 3: is_purchased
                "\"BUY_PAGES\" TEXT);"); // 4: buy_pages
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PURCHASE_INFO_FOR_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PurchaseInfoForDb entity) {
        // Clearing the bindings first means a field skipped below because it is null is written as
        // NULL and never keeps a value bound earlier.
        stmt.clearBindings();
 
        // When id is null, parameter 1 stays unbound, so _id is NULL on insert and AUTOINCREMENT
        // assigns a new row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String jnId = entity.getJnId();
        if (jnId != null) {
            stmt.bindString(2, jnId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        // The boolean is stored as an integer: true becomes 1 and false becomes 0.
        stmt.bindLong(4, entity.getIs_purchased() ? 1L: 0L);
 
        String buy_pages = entity.getBuy_pages();
        if (buy_pages != null) {
            stmt.bindString(5, buy_pages);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PurchaseInfoForDb entity) {
        // Same bindings as the DatabaseStatement overload, for a raw SQLiteStatement; the two
        // overloads must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String jnId = entity.getJnId();
        if (jnId != null) {
            stmt.bindString(2, jnId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getIs_purchased() ? 1L: 0L);
 
        String buy_pages = entity.getBuy_pages();
        if (buy_pages != null) {
            stmt.bindString(5, buy_pages);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor. For example, with offset 0 the
        // key comes from column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PurchaseInfoForDb readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, so a NULL column comes back as Java
        // null instead of a default value.
        PurchaseInfoForDb entity = new PurchaseInfoForDb( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // jnId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getShort(offset + 3) != 0, // is_purchased
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // buy_pages
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PurchaseInfoForDb entity, int offset) {
        // Refills an existing entity in place, using the same column offsets as the constructor
        // path. Any non-zero is_purchased value reads as true.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setJnId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIs_purchased(cursor.getShort(offset + 3) != 0);
        entity.setBuy_pages(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PurchaseInfoForDb entity, long rowId) {
        // For example, an insert that gets row id 7 sets the entity's id to 7, so later updates
        // and deletes find the row by that key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PurchaseInfoForDb entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PurchaseInfoForDb entity) {
        // Unlike getKey, this calls a method on the entity, so the entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows entities that already have a key to be updated in place.
        return true;
    }
    
}
