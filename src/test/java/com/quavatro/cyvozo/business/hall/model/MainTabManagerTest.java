package com.quavatro.cyvozo.business.hall.model;

import static com.quavatro.phonevr.host.BackendSupport.answer;
import static org.junit.Assert.assertEquals;

import com.quavatro.cyvozo.business.hall.model.entity.MainTabModel;
import com.quavatro.cyvozo.common.plugin.model.TabCategory;
import com.quavatro.cyvozo.common.util.CacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainTabManagerTest {

    private static TabCategory tab(String id, String key, String title) {
        return new TabCategory(title, key, id, 0, 0L);
    }

    @Test
    public void updateProvinceRenamesOnlyTheCachedProvinceTab() {
        MainTabModel model = new MainTabModel();
        ArrayList<TabCategory> tabs = new ArrayList<>();
        tabs.add(tab("hot", "hot_key", "Hot"));
        tabs.add(tab("province", "old_key", "Old"));
        model.setTabs(tabs);
        CacheUtils.saveObject(CacheUtils.getMainTabCacheKey(), model);

        answer(MainTabManager.getInstance().updateProvince("new_key", "New"));

        MainTabModel cached = (MainTabModel) CacheUtils.readObject(CacheUtils.getMainTabCacheKey(), MainTabModel.class);
        assertEquals("new_key", cached.getTabs().get(1).getTab_key());
        assertEquals("New", cached.getTabs().get(1).getTab_title());
        assertEquals("hot_key", cached.getTabs().get(0).getTab_key());
        assertEquals("Hot", cached.getTabs().get(0).getTab_title());
    }
}
