/*
 * Maps ChatContact entities to rows of the CHAT_CONTACT table for greenDAO. The table has eighteen
 * columns, keyed by an auto-increment id, and carries a unique index on peer_id, so it holds one
 * row per peer. The ordinal of each Properties entry gives the column position in createTable.
 * That ordinal plus one is the parameter index in both bindValues methods, and offset plus the
 * ordinal is the cursor column in readKey and in both readEntity methods, so all of these must
 * change together. Four String fields are nullable and are bound only when non-null. Every other
 * field is a primitive that is always written and read without a null check. An insert sets the
 * generated id back on the entity.
 */
package com.ralmevia.chatdata.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralmevia.chatdata.entity.ChatContact;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT_CONTACT".
*/
public class ChatContactDao extends AbstractDao<ChatContact, Long> {

    public static final String TABLENAME = "CHAT_CONTACT";

    /**
     * Properties of entity ChatContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The third argument is the property name and the last is the actual column name. Several
         * of them differ, so SQL written by hand must use the column name.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "id");
        public final static Property peerId = new Property(1, int.class, "peer_id", false, "peer_id");
        public final static Property createTime = new Property(2, long.class, "create_time", false, "create_time");
        public final static Property updateTime = new Property(3, long.class, "update_time", false, "update_time");
        /**
         * The property name here is last_msgid but the column is last_msg_id. Likewise, lastMsg is
         * stored in last_msg_info and contactUser is stored in peer_info.
         */
        public final static Property lastMsgId = new Property(4, long.class, "last_msgid", false, "last_msg_id");
        public final static Property lastMsg = new Property(5, String.class, "last_msg", false, "last_msg_info");
        public final static Property contactUser = new Property(6, String.class, "contact_user", false, "peer_info");
        public final static Property unreadCount = new Property(7, int.class, "unread_count", false, "unread_count");
        public final static Property contactType = new Property(8, int.class, "contact_type", false, "contact_type");
        public final static Property status = new Property(9, String.class, "status", false, "status");
        public final static Property topWeight = new Property(10, int.class, "top_weight", false, "top_weight");
        public final static Property localUpdateTime = new Property(11, long.class, "local_update_time", false, "local_update_time");
        public final static Property deleteFlag = new Property(12, int.class, "delete_flag", false, "delete_flag");
        public final static Property versionId = new Property(13, long.class, "version_id", false, "version_id");
        public final static Property unreadGiftCount = new Property(14, int.class, "unread_gift_count", false, "unread_gift_count");
        public final static Property sortKey = new Property(15, long.class, "sort_key", false, "sort_key");
        public final static Property stick = new Property(16, int.class, "stick", false, "stick");
        /**
         * extra has ordinal 17, so it is created as the 18th column, bound at index 18 and read at
         * offset + 17.
         */
        public final static Property extra = new Property(17, String.class, "extra", false, "extra");
    }


    public ChatContactDao(DaoConfig config, ChatDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index on peer_id is created with the same IF NOT EXISTS prefix as the table.
        // A plain insert of a second contact for an existing peer_id then fails with a constraint
        // error, while an INSERT OR REPLACE removes the older row for that peer.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_CONTACT\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"peer_id\" INTEGER NOT NULL ," + // 1: peerId
                "\"create_time\" INTEGER NOT NULL ," + // 2: createTime
                "\"update_time\" INTEGER NOT NULL ," + // 3: updateTime
                "\"last_msg_id\" INTEGER NOT NULL ," + // 4: lastMsgId
                "\"last_msg_info\" TEXT," + // 5: lastMsg
                "\"peer_info\" TEXT," + // 6: contactUser
                "\"unread_count\" INTEGER NOT NULL ," + // 7: unreadCount
                "\"contact_type\" INTEGER NOT NULL ," + // 8: contactType
                "\"status\" TEXT," + // 9: status
                "\"top_weight\" INTEGER NOT NULL ," + // 10: topWeight
                "\"local_update_time\" INTEGER NOT NULL ," + // 11: localUpdateTime
                "\"delete_flag\" INTEGER NOT NULL ," + // 12: deleteFlag
                "\"version_id\" INTEGER NOT NULL ," + // 13: versionId
                "\"unread_gift_count\" INTEGER NOT NULL ," + // 14: unreadGiftCount
                "\"sort_key\" INTEGER NOT NULL ," + // 15: sortKey
                "\"stick\" INTEGER NOT NULL ," + // 16: stick
                "\"extra\" TEXT);"); // 17: extra
        // 创建唯一约束索引
        db.execSQL(
                "CREATE UNIQUE INDEX " + constraint + "IDX_CHAT_CONTACT_peer_id ON \"CHAT_CONTACT\" (\"peer_id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table in SQLite also removes its IDX_CHAT_CONTACT_peer_id index, so no
        // separate drop is issued.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_CONTACT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatContact entity) {
        // Clearing the bindings first ensures that any of the nullable fields skipped below (id,
        // last_msg, contact_user, status, extra) is sent as SQL NULL instead of the previous
        // entity's value.
        stmt.clearBindings();
 
        // Leaving id unbound when null lets AUTOINCREMENT assign the next key. A non-null id is
        // bound at index 1 and writes that exact row key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indices run ordinal plus one: peer_id has ordinal 1 and goes to index 2, and the
        // three long fields follow at 3 to 5.
        stmt.bindLong(2, entity.getPeer_id());
        stmt.bindLong(3, entity.getCreate_time());
        stmt.bindLong(4, entity.getUpdate_time());
        stmt.bindLong(5, entity.getLast_msgid());
 
        // last_msg is bound at index 6 because its column, last_msg_info, is at position 5. The
        // same rule puts contact_user at index 7, in peer_info.
        String last_msg = entity.getLast_msg();
        if (last_msg != null) {
            stmt.bindString(6, last_msg);
        }
 
        String contact_user = entity.getContact_user();
        if (contact_user != null) {
            stmt.bindString(7, contact_user);
        }
        // The primitive fields from unread_count to stick fill indices 8 to 17, skipping index 10,
        // which belongs to the nullable status.
        stmt.bindLong(8, entity.getUnread_count());
        stmt.bindLong(9, entity.getContact_type());
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(10, status);
        }
        stmt.bindLong(11, entity.getTop_weight());
        stmt.bindLong(12, entity.getLocal_update_time());
        stmt.bindLong(13, entity.getDelete_flag());
        stmt.bindLong(14, entity.getVersion_id());
        stmt.bindLong(15, entity.getUnread_gift_count());
        stmt.bindLong(16, entity.getSort_key());
        stmt.bindLong(17, entity.getStick());
 
        // extra is the last column, so it takes the highest index, 18.
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(18, extra);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatContact entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPeer_id());
        stmt.bindLong(3, entity.getCreate_time());
        stmt.bindLong(4, entity.getUpdate_time());
        stmt.bindLong(5, entity.getLast_msgid());
 
        String last_msg = entity.getLast_msg();
        if (last_msg != null) {
            stmt.bindString(6, last_msg);
        }
 
        String contact_user = entity.getContact_user();
        if (contact_user != null) {
            stmt.bindString(7, contact_user);
        }
        stmt.bindLong(8, entity.getUnread_count());
        stmt.bindLong(9, entity.getContact_type());
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(10, status);
        }
        stmt.bindLong(11, entity.getTop_weight());
        stmt.bindLong(12, entity.getLocal_update_time());
        stmt.bindLong(13, entity.getDelete_flag());
        stmt.bindLong(14, entity.getVersion_id());
        stmt.bindLong(15, entity.getUnread_gift_count());
        stmt.bindLong(16, entity.getSort_key());
        stmt.bindLong(17, entity.getStick());
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(18, extra);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id at offset + 0, so the key can be taken from a cursor whose entity
        // columns start at a column other than zero.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
        
    /** @inheritdoc */
    @Override
    public ChatContact readEntity(Cursor cursor, int offset) {
        // Each argument comes from offset plus its ordinal, in constructor order. Only columns 0,
        // 5, 6, 9 and 17 are checked for NULL, matching the TEXT and id columns that lack NOT
        // NULL.
        ChatContact entity = new ChatContact(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // peer_id
            cursor.getLong(offset + 2), // create_time
            cursor.getLong(offset + 3), // update_time
            cursor.getLong(offset + 4), // last_msgid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // last_msg
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // contact_user
            cursor.getInt(offset + 7), // unread_count
            cursor.getInt(offset + 8), // contact_type
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // status
            cursor.getInt(offset + 10), // top_weight
            cursor.getLong(offset + 11), // local_update_time
            cursor.getInt(offset + 12), // delete_flag
            cursor.getLong(offset + 13), // version_id
            cursor.getInt(offset + 14), // unread_gift_count
            cursor.getLong(offset + 15), // sort_key
            cursor.getInt(offset + 16), // stick
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // extra
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatContact entity, int offset) {
        // Overwrites every field of an existing entity from the cursor, in the same order and with
        // the same null checks as the constructor version, so no field keeps an older value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPeer_id(cursor.getInt(offset + 1));
        entity.setCreate_time(cursor.getLong(offset + 2));
        entity.setUpdate_time(cursor.getLong(offset + 3));
        entity.setLast_msgid(cursor.getLong(offset + 4));
        entity.setLast_msg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContact_user(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUnread_count(cursor.getInt(offset + 7));
        entity.setContact_type(cursor.getInt(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTop_weight(cursor.getInt(offset + 10));
        entity.setLocal_update_time(cursor.getLong(offset + 11));
        entity.setDelete_flag(cursor.getInt(offset + 12));
        entity.setVersion_id(cursor.getLong(offset + 13));
        entity.setUnread_gift_count(cursor.getInt(offset + 14));
        entity.setSort_key(cursor.getLong(offset + 15));
        entity.setStick(cursor.getInt(offset + 16));
        entity.setExtra(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ChatContact entity, long rowId) {
        // Copying rowId into the entity means that a contact inserted without an id carries its
        // new key at once. Later updates and deletes through this DAO can then find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChatContact entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ChatContact entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to update contact rows in place, which rewrites all
        // eighteen columns from the entity.
        return true;
    }
    
}
