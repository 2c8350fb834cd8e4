/*
 * A shared singleton that holds the message in focus, its list, a position and an index. It also
 * keeps a map of bundles by key, which is created on the first put. Every value stays until a
 * setter overwrites it.
 */
package com.quavatro.cyvozo.dynamiccomponent.state;

import android.text.TextUtils;

import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;

import java.util.HashMap;
import java.util.List;

public class DynamicMessageState {

    public static final DynamicMessageState INSTANCE = new DynamicMessageState();

    private DynamicMessageEntity message;

    private List<DynamicMessageEntity> messages;

    private HashMap<String, DynamicMessageBundle> bundles;

    private int position;

    /**
     * Starts at -1 until setIndex is called, while position starts at 0.
     */
    private int index = -1;

    public void setMessage(DynamicMessageEntity message) {
        this.message = message;
    }

    public void setMessages(List<DynamicMessageEntity> messages) {
        this.messages = messages;
    }

    public List<DynamicMessageEntity> getMessages() {
        return messages;
    }

    public DynamicMessageEntity getMessage() {
        return message;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * The map is created on the first put, and a later put under the same key replaces the earlier
     * bundle.
     */
    public void putBundle(String key, DynamicMessageBundle bundle) {
        if (bundles == null) {
            bundles = new HashMap<>();
        }
        bundles.put(key, bundle);
    }

    public DynamicMessageBundle getBundle(String key) {
        // A null or empty key returns null without a lookup, and so does any call before the first
        // put.
        if (TextUtils.isEmpty(key) || bundles == null) {
            return null;
        }
        return bundles.get(key);
    }

    public void removeBundle(String key) {
        // Before the first put there is no map, so removal does nothing.
        if (bundles == null) {
            return;
        }
        bundles.remove(key);
    }
}
