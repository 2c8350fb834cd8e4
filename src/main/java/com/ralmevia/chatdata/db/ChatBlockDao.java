/*
 * Maps ChatBlock entities to rows of the CHAT_BLOCK table for greenDAO, which has three columns:
 * an auto-increment id, a required peer_id and nullable blocks_content text. The Properties
 * ordinals, the column order in createTable, the bind positions and the cursor offsets all follow
 * the same 0..2 layout. Each bind position is the ordinal plus one, and each read is at offset
 * plus the ordinal. greenDAO's AbstractDao binds entities through bindValues when writing and
 * rebuilds them through readEntity when reading. After an insert it stores the new row id back on
 * the entity through updateKeyAfterInsert.
 */
package com.ralmevia.chatdata.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralmevia.chatdata.entity.ChatBlock;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT_BLOCK".
*/
public class ChatBlockDao extends AbstractDao<ChatBlock, Long> {

    public static final String TABLENAME = "CHAT_BLOCK";

    /**
     * Properties of entity ChatBlock.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only id is marked as the primary key, and its column is "id". The ordinal of each
         * property must match its column position in createTable and its cursor offset in
         * readEntity.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "id");
        public final static Property peerId = new Property(1, int.class, "peer_id", false, "peer_id");
        public final static Property blocksContent = new Property(2, String.class, "blocks_content", false, "blocks_content");
    }


    public ChatBlockDao(DaoConfig config, ChatDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same flag controls only the CREATE TABLE guard, because this table defines no index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_BLOCK\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"peer_id\" INTEGER NOT NULL ," + // 1: peerId
                "\"blocks_content\" TEXT);"); // 2: blocksContent
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_BLOCK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatBlock entity) {
        // Clearing first means that a null id or a null blocks_content leaves its parameter as SQL
        // NULL instead of keeping a value from the previous entity. A null id then lets
        // AUTOINCREMENT pick the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // peer_id is a primitive int and its column is NOT NULL, so it is always bound, at
        // position 2.
        stmt.bindLong(2, entity.getPeer_id());
 
        String blocks_content = entity.getBlocks_content();
        if (blocks_content != null) {
            stmt.bindString(3, blocks_content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatBlock entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPeer_id());
 
        String blocks_content = entity.getBlocks_content();
        if (blocks_content != null) {
            stmt.bindString(3, blocks_content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset, so with offset 3 the id is read from cursor
        // column 3. A NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
        
    /** @inheritdoc */
    @Override
    public ChatBlock readEntity(Cursor cursor, int offset) {
        // Columns are read in the same order as the constructor parameters. Only the nullable
        // columns, id and blocks_content, are checked with isNull.
        ChatBlock entity = new ChatBlock(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // peer_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // blocks_content
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatBlock entity, int offset) {
        // Refills an existing entity in place from the cursor, using the same offsets as the
        // constructor version above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPeer_id(cursor.getInt(offset + 1));
        entity.setBlocks_content(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ChatBlock entity, long rowId) {
        // rowId is the value SQLite assigned to the INTEGER PRIMARY KEY, so for example an insert
        // that yields row 42 sets the id to 42. This is what makes hasKey true afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChatBlock entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ChatBlock entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that rows of this type may be updated in place, and not
        // only inserted and deleted.
        return true;
    }
    
}
