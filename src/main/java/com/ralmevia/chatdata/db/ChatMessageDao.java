package com.ralmevia.chatdata.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralmevia.chatdata.entity.ChatMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT_MESSAGE", one row per ChatMessage; columns are named as the entity's fields.
*/
public class ChatMessageDao extends AbstractDao<ChatMessage, Long> {

    public static final String TABLENAME = "CHAT_MESSAGE";

    /**
     * Properties of entity ChatMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property CreateTime = new Property(1, long.class, "create_time", false, "create_time");
        public final static Property UpdateTime = new Property(2, long.class, "update_time", false, "update_time");
        public final static Property MsgId = new Property(3, long.class, "msgid", false, "msgid");
        public final static Property Content = new Property(4, String.class, "content", false, "content");
        public final static Property Status = new Property(5, int.class, "status", false, "status");
        public final static Property Type = new Property(6, int.class, "type", false, "type");
        public final static Property HasRead = new Property(7, int.class, "has_read", false, "has_read");
        public final static Property IsSender = new Property(8, boolean.class, "is_sender", false, "is_sender");
        public final static Property SeqId = new Property(9, long.class, "seq_id", false, "seq_id");
        public final static Property DeleteFlag = new Property(10, int.class, "delete_flag", false, "delete_flag");
        public final static Property PeerId = new Property(11, int.class, "peer_id", false, "peer_id");
        public final static Property VersionId = new Property(12, long.class, "version_id", false, "version_id");
        public final static Property MsgError = new Property(13, String.class, "msg_error", false, "msg_error");
        public final static Property SortKey = new Property(14, long.class, "sort_key", false, "sort_key");
        public final static Property Extra = new Property(15, String.class, "extra", false, "extra");
    }

    public ChatMessageDao(DaoConfig config, ChatDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_MESSAGE\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"create_time\" INTEGER NOT NULL ," + // 1: create_time
                "\"update_time\" INTEGER NOT NULL ," + // 2: update_time
                "\"msgid\" INTEGER NOT NULL ," + // 3: msgid
                "\"content\" TEXT," + // 4: content
                "\"status\" INTEGER NOT NULL ," + // 5: status
                "\"type\" INTEGER NOT NULL ," + // 6: type
                "\"has_read\" INTEGER NOT NULL ," + // 7: has_read
                "\"is_sender\" INTEGER NOT NULL ," + // 8: is_sender
                "\"seq_id\" INTEGER NOT NULL ," + // 9: seq_id
                "\"delete_flag\" INTEGER NOT NULL ," + // 10: delete_flag
                "\"peer_id\" INTEGER NOT NULL ," + // 11: peer_id
                "\"version_id\" INTEGER NOT NULL ," + // 12: version_id
                "\"msg_error\" TEXT," + // 13: msg_error
                "\"sort_key\" INTEGER NOT NULL ," + // 14: sort_key
                "\"extra\" TEXT);"); // 15: extra
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatMessage entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCreate_time());
        stmt.bindLong(3, entity.getUpdate_time());
        stmt.bindLong(4, entity.getMsgid());
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getType());
        stmt.bindLong(8, entity.getHas_read());
        stmt.bindLong(9, entity.getIs_sender() ? 1L : 0L);
        stmt.bindLong(10, entity.getSeq_id());
        stmt.bindLong(11, entity.getDelete_flag());
        stmt.bindLong(12, entity.getPeer_id());
        stmt.bindLong(13, entity.getVersion_id());
        String msg_error = entity.getMsg_error();
        if (msg_error != null) {
            stmt.bindString(14, msg_error);
        }
        stmt.bindLong(15, entity.getSort_key());
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(16, extra);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatMessage entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCreate_time());
        stmt.bindLong(3, entity.getUpdate_time());
        stmt.bindLong(4, entity.getMsgid());
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getType());
        stmt.bindLong(8, entity.getHas_read());
        stmt.bindLong(9, entity.getIs_sender() ? 1L : 0L);
        stmt.bindLong(10, entity.getSeq_id());
        stmt.bindLong(11, entity.getDelete_flag());
        stmt.bindLong(12, entity.getPeer_id());
        stmt.bindLong(13, entity.getVersion_id());
        String msg_error = entity.getMsg_error();
        if (msg_error != null) {
            stmt.bindString(14, msg_error);
        }
        stmt.bindLong(15, entity.getSort_key());
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(16, extra);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChatMessage readEntity(Cursor cursor, int offset) {
        return new ChatMessage(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.getLong(offset + 1),
            cursor.getLong(offset + 2),
            cursor.getLong(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.getInt(offset + 5),
            cursor.getInt(offset + 6),
            cursor.getInt(offset + 7),
            cursor.getShort(offset + 8) != 0,
            cursor.getLong(offset + 9),
            cursor.getInt(offset + 10),
            cursor.getInt(offset + 11),
            cursor.getLong(offset + 12),
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),
            cursor.getLong(offset + 14),
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15)
        );
    }

    @Override
    public void readEntity(Cursor cursor, ChatMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreate_time(cursor.getLong(offset + 1));
        entity.setUpdate_time(cursor.getLong(offset + 2));
        entity.setMsgid(cursor.getLong(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.getInt(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setHas_read(cursor.getInt(offset + 7));
        entity.setIs_sender(cursor.getShort(offset + 8) != 0);
        entity.setSeq_id(cursor.getLong(offset + 9));
        entity.setDelete_flag(cursor.getInt(offset + 10));
        entity.setPeer_id(cursor.getInt(offset + 11));
        entity.setVersion_id(cursor.getLong(offset + 12));
        entity.setMsg_error(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSort_key(cursor.getLong(offset + 14));
        entity.setExtra(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatMessage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatMessage entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ChatMessage entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
