package com.ralmevia.chatdata.db;

import com.ralmevia.chatdata.entity.ChatBlock;
import com.ralmevia.chatdata.entity.ChatContact;
import com.ralmevia.chatdata.entity.ChatMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The DAOs of one chat database, sharing its connection and identity scope.
 */
public class ChatDaoSession extends AbstractDaoSession {

    private final DaoConfig chatContactDaoConfig;
    private final DaoConfig chatMessageDaoConfig;
    private final DaoConfig chatBlockDaoConfig;

    private final ChatContactDao chatContactDao;
    private final ChatMessageDao chatMessageDao;
    private final ChatBlockDao chatBlockDao;

    public ChatDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        chatContactDaoConfig = daoConfigMap.get(ChatContactDao.class).clone();
        chatContactDaoConfig.initIdentityScope(type);
        chatMessageDaoConfig = daoConfigMap.get(ChatMessageDao.class).clone();
        chatMessageDaoConfig.initIdentityScope(type);
        chatBlockDaoConfig = daoConfigMap.get(ChatBlockDao.class).clone();
        chatBlockDaoConfig.initIdentityScope(type);

        chatContactDao = new ChatContactDao(chatContactDaoConfig, this);
        chatMessageDao = new ChatMessageDao(chatMessageDaoConfig, this);
        chatBlockDao = new ChatBlockDao(chatBlockDaoConfig, this);

        registerDao(ChatContact.class, chatContactDao);
        registerDao(ChatMessage.class, chatMessageDao);
        registerDao(ChatBlock.class, chatBlockDao);
    }

    public void clear() {
        chatContactDaoConfig.clearIdentityScope();
        chatMessageDaoConfig.clearIdentityScope();
        chatBlockDaoConfig.clearIdentityScope();
    }

    public ChatContactDao getChatContactDao() {
        return chatContactDao;
    }

    public ChatMessageDao getChatMessageDao() {
        return chatMessageDao;
    }

    public ChatBlockDao getChatBlockDao() {
        return chatBlockDao;
    }
}
