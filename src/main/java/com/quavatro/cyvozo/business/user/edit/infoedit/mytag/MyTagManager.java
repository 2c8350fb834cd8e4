package com.quavatro.cyvozo.business.user.edit.infoedit.mytag;

import com.quavatro.cyvozo.business.user.edit.main.event.DeleteTagEvent;
import com.quavatro.cyvozo.business.user.edit.main.event.TextEvent;

import java.util.LinkedHashSet;
import java.util.Set;

import de.greenrobot.event.EventBus;

/**
 * The tags the user has chosen on the tag page, kept from the events the tag views post: a
 * TextEvent adds a tag, a DeleteTagEvent drops it.
 */
public class MyTagManager {

    private static final MyTagManager INSTANCE = new MyTagManager();

    private final Set<String> selected = new LinkedHashSet<>();

    private MyTagManager() {
        EventBus.getDefault().register(this);
    }

    public static MyTagManager getInstance() {
        return INSTANCE;
    }

    public synchronized int getSelectedCount() {
        return selected.size();
    }

    public synchronized void onEvent(TextEvent event) {
        selected.add(event.getText());
    }

    public synchronized void onEvent(DeleteTagEvent event) {
        selected.remove(event.tag);
    }
}
