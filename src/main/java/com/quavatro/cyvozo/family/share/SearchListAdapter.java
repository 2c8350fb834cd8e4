package com.quavatro.cyvozo.family.share;

import android.content.Context;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * adapter to show search result
 */
public abstract class SearchListAdapter<T> extends BaseRecyclerAdapter<T> {
    private int mode = 1;

    private List<T> friendList = new ArrayList<>();
    private List<T> searchList = new ArrayList<>();

    public SearchListAdapter(Context context) {
        super(context);
    }

    /** Call {@link #notifyDataSetChanged()} after set data */
    @Override
    public void setData(List<T> list) {
        super.setData(list);
        notifyDataSetChanged();
    }

    /**
     * Set show mode
     *
     * @param mode 1 for friends, 2 for search results
     */
    public void setMode(int mode) {
        if (this.mode == mode) {
            return;
        }
        this.mode = mode;
        switch (mode) {
            case 1:
                setData(friendList);
                break;
            case 2:
                setData(searchList);
                break;
        }
    }

    /**
     * @return Current mode, 1 for friends, 2 for search results
     */
    public int getMode() {
        return mode;
    }

    /**
     * set friends
     *
     * @param list result data
     */
    public void setFriendList(List<T> list) {
        if (list == null) {
            return;
        }
        friendList = list;
        if (mode == 1) {
            setData(friendList);
        }
    }

    /**
     * append friends
     *
     * @param list result data
     */
    public void appendFriendList(List<T> list) {
        if (list == null) {
            return;
        }
        if (mode == 1) {
            addAll(list);
        } else if (friendList != null) {
            friendList.addAll(list);
        }
    }

    /**
     * set search result list
     *
     * @param list result data
     */
    public void setSearchList(List<T> list) {
        if (list == null) {
            return;
        }
        searchList = list;
        if (mode == 2) {
            setData(searchList);
        }
    }

    /**
     * append search result list
     *
     * @param list result data
     */
    public void appendSearchList(List<T> list) {
        if (list == null) {
            return;
        }
        if (mode == 2) {
            addAll(list);
        } else if (searchList != null) {
            searchList.addAll(list);
        }
    }

    public List<T> getFriendList() {
        return friendList;
    }

    public List<T> getSearchList() {
        return searchList;
    }

    public void clearSearchList() {
        if (searchList != null) {
            searchList.clear();
            if (mode == 2) {
                notifyDataSetChanged();
            }
        }
    }
}
