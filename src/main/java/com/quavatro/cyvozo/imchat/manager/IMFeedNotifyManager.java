package com.quavatro.cyvozo.imchat.manager;

import android.text.TextUtils;

import com.ralmevia.chatdata.entity.ChatContact;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.main.family.FamilyNotificationModel;
import com.quavatro.cyvozo.business.main.family.FamliyNotificationEntity;
import com.quavatro.cyvozo.business.main.notification.domain.dao.DynamicNotifyDao;
import com.quavatro.cyvozo.business.main.notification.domain.dao.DynamicNotifyDaoImpl;
import com.quavatro.cyvozo.imchat.chatcontact.entity.NotificationChatListEntity;

import rx.Observable;

public class IMFeedNotifyManager implements ProguardKeep {


	private DynamicNotifyDao notificationDao;
	private static IMFeedNotifyManager feedNotifyManager;

	private IMFeedNotifyManager() {
		notificationDao = new DynamicNotifyDaoImpl();
	}


	/**
	 * Synchronized on the class for every call, unlike the double-checked singletons here.
	 */
	public static synchronized IMFeedNotifyManager getInstance() {
		if (feedNotifyManager == null) {
			feedNotifyManager = new IMFeedNotifyManager();
		}

		return feedNotifyManager;
	}

	public Observable<NotificationChatListEntity> getChatListEntrance(final NotificationChatListEntity dataEntity) {
		return new FamilyNotificationModel().loadFirstPage().map(model -> {

			NotificationChatListEntity entity;
			if (dataEntity == null) {
				entity = new NotificationChatListEntity(new ChatContact());
			} else {
				entity = dataEntity;
			}

			long lastUpdTime = notificationDao.getLastUpdateTime();
			// Starts from the local unread count and adds the server page size when items exist.
			entity.notifyNum = notificationDao.getUnreadCount();
			if (model != null && model.isSuccess()) {
				FamliyNotificationEntity notificationEntity = model.getResultEntity();
				if (notificationEntity != null && notificationEntity.data != null && !CollectionUtils.isEmpty(notificationEntity.data.items)) {
					FamliyNotificationEntity.NotificationData.NotificationItem item = notificationEntity.data.items.get(0);
					entity.notifyNum += notificationEntity.data.size;
					// The item flag is set only when the server has unread items and the
					// preference count is 0 or less.
					entity.targetItem = notificationEntity.data.unreadNum > 0 &&
							IMChatRemindConfigManager.getInstance().getDynamicUnreadByPreference() <= 0 ? 1 : 0;
					// The server item wins only when newer than the local last update; otherwise
					// local text and time are used.
					if (item.createTime > lastUpdTime) {
						entity.notifyStr = getNotifyStr(item);
						entity.timestamp = item.createTime;
						return entity;
					}
				}
			}

			entity.notifyStr = notificationDao.getLastNotifyText();
			entity.timestamp = lastUpdTime;
			return entity;
		});
	}

	private String getNotifyStr(FamliyNotificationEntity.NotificationData.NotificationItem item) {

		String unknow = "某人";
		String name;
		if (item.user == null || TextUtils.isEmpty(item.user.nick)) {
			name = unknow;
		} else {
			// Names over 6 chars are cut to 6 plus "...", e.g. 8 chars become 6 + "...".
			name = item.user.nick.length() > 6 ? item.user.nick.substring(0, 6) + "..." : item.user.nick;
		}
		return "【" + name + "】" + "申请加入家族";
	}
}
