package com.quavatro.cyvozo.business.main.notification.domain.dao;

import com.quavatro.cyvozo.business.main.notification.entity.DynamicNotifyDaoModel;

import java.util.List;

public interface DynamicNotifyDao {

    public boolean saveNotify(DynamicNotifyDaoModel model);

    public void updateReadCount(String notify_type, int read_count);

    public int getUnreadCount();

    public int getLikeUnreadCount();

    public int getCommentUnreadCount();

    public String getLastNotifyText();

    public long getLastUpdateTime();

    public List<DynamicNotifyDaoModel> getRecentNotifies(int count);

    public void deleteNotify(String id);
}
