/*
 * Owns red-dot state for all callers through one shared instance and cache. loadConfig rebuilds a
 * map from each top-level entry to its leaf entries. hasRedDot decides visibility from the
 * server's showDot mode and from the server version measured against the locally cached version.
 * consumeRedDot raises the cached version so the dot stops showing, then raises parents whose
 * leaves are all clear, reporting clicks only when both the entry's clickAcked flag and the caller
 * allow it.
 */
package com.quavatro.cyvozo.reddot.model;

import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * @Description 红点逻辑单例类实现
 */

public final class RedDotRepository {

    private RedDotCache cache;

    private RedDotRepository() {
        cache = new RedDotCache();
    }

    private static final class RepositoryHolder {
        private static final RedDotRepository INSTANCE = new RedDotRepository();
    }

    public static RedDotRepository getInstance() {
        return RepositoryHolder.INSTANCE;
    }


    //显示逻辑
    public boolean hasRedDot(String key) {
        //遍历找到红点
        Set<RedDotConfig.RedDotEntry> iterator = cache.getRelationMap().keySet();

        // Only keys are scanned, so a name that appears only as a leaf returns false here; the
        // first key with a matching name decides.
        for (RedDotConfig.RedDotEntry dot : iterator) {
            if (dot.entry.equals(key)){
                switch (dot.showDot) {
                    case 1:
                        return true;
                    case 0:
                        return false;
                    // Mode 2 compares versions. With server version 3 and no cached entry, 3 >= 0
                    // shows the dot. After one consume caches version 4, 3 >= 4 hides it until the
                    // server sends version 4 or higher.
                    case 2:
                        RedDotConfig.RedDotEntry entry_item = (RedDotConfig.RedDotEntry) cache.load(key); //本地缓存读取
                        int localVersion = entry_item != null ? entry_item.version : 0; //客户端版本
                        return dot.version >= localVersion;
                    default:
                        return false;
                }
            }
        }
        return false;
    }

    //点击消费逻辑
    public boolean consumeRedDot(String key, boolean howSet) {

        //1，先找到目标入口
        //2，判断入口是否有红点显示内容，
        //3，（是）--> 更新入口版本号，给服务器上报点击消息
        boolean consume = false;
        // Stays null unless a top-level entry named key is found and copied; while it is null, the
        // parent pass below is skipped.
        RedDotConfig.RedDotEntry dotConfig = null;
        Iterator<Map.Entry<RedDotConfig.RedDotEntry, ArrayList<RedDotConfig.RedDotEntry>>> iterator = cache.getRelationMap().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<RedDotConfig.RedDotEntry, ArrayList<RedDotConfig.RedDotEntry>> item = iterator.next();
            if (item.getKey().entry.equals(key)) {
                try {
                    dotConfig = item.getKey().copy();
                    // Only client-maintained entries in mode 2 can be consumed; modes 0 and 1
                    // return false without saving or reporting anything.
                    if (dotConfig.showDot != 2) {
                        return false;
                    }
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                ArrayList<RedDotConfig.RedDotEntry> leafs = item.getValue();  //子节点
                //遍历符合红点节点，如果都没有就更新，
                boolean hasSubRed = false;
                // Any leaf that still shows a dot blocks the consume, and the entry's cached
                // version is left as it was.
                for (int j = 0, m = leafs.size(); j < m; j++) {
                    String leafKey = leafs.get(j).entry;
                    if (hasRedDot(leafKey)) {
                        hasSubRed = true;
                        break;
                    }
                }
                if (!hasSubRed && dotConfig != null) {
                    // The copy's server version plus one is what gets cached, so hasRedDot's
                    // comparison now fails; for example, server 3 becomes cached 4.
                    dotConfig.version++;
                    //consumed
                    consume = true;
                    if (consume && howSet && dotConfig.clickAcked) {
                        //标记已上报, 通知 服务器
                        dotConfig.clickAcked = false;
                        reportClick(dotConfig.entry);
                    }
                }
                break;
            }
        }

        if (consume) {
            cache.save(key, dotConfig); //缓存消费Config
        }

        // Runs only when the key was found in mode 2 and now shows no dot, even if the consume
        // above did not happen.
        if (dotConfig != null && !hasRedDot(key)) {
            //寻找子入口包含当前入口的上级入口
            Iterator<Map.Entry<RedDotConfig.RedDotEntry, ArrayList<RedDotConfig.RedDotEntry>>> dotIterator = cache.getRelationMap().entrySet().iterator();
            while (dotIterator.hasNext()) {
                Map.Entry<RedDotConfig.RedDotEntry, ArrayList<RedDotConfig.RedDotEntry>> item = dotIterator.next();
                ArrayList<RedDotConfig.RedDotEntry> leafs = item.getValue();  //子节点
                int find = 0;
                boolean hasSubRed = false;
                // The loop does not break, so find records whether key is one of this parent's
                // leaves and hasSubRed records whether any of those leaves still shows a dot.
                for (RedDotConfig.RedDotEntry leaf : leafs) {
                    if (leaf.entry.equals(key)) {
                        find = 1;
                    }
                    if (hasRedDot(leaf.entry)) {
                        hasSubRed = true;
                    }
                }
                if (find == 1 && !hasSubRed) {
                    //子入口均无红点，更新上级入口版本号
                    try {
                        // The parent's version is raised from its server value, not from a cached
                        // one, so repeated consumes store the same number.
                        RedDotConfig.RedDotEntry entry = item.getKey().copy();
                        entry.version++;
                        cache.save(entry.entry, entry);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    // The parent is reported under its own entry name when howSet and the parent's
                    // flag both allow it.
                    if (howSet && item.getKey().clickAcked) {
                        //标记已上报, 通知 服务器
                        dotConfig.clickAcked = false;
                        reportClick(item.getKey().entry);
                    }
                }
            }
        }
        // True only when this entry's own version was raised; parent updates do not change the
        // result.
        return consume;
    }

    //点击请求服务器
    public void reportClick(String key) {
        // The response, completion and errors are all ignored, so a failed report is neither
        // retried nor surfaced.
        RedDotRequests.reportClickRequest(key).subscribe(new Subscriber<HttpResponse2<RedDotPlaceholder>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            void onResponse(HttpResponse2<RedDotPlaceholder> response) {
            }

            @Override
            public void onNext(HttpResponse2<RedDotPlaceholder> response) {
                onResponse(response);
            }
        });
    }


    //请求服务器
    public Observable loadConfig() {
        // The map is rebuilt as each response passes through the returned stream, so nothing
        // changes until a caller subscribes.
        return RedDotRequests.fetchConfig().doOnNext(new Action1<HttpResponse2<RedDotConfig>>() {
            @Override
            public void call(HttpResponse2<RedDotConfig> response) {
                onConfigLoaded(response);
            }

            void onConfigLoaded(HttpResponse2<RedDotConfig> response) {
                // A failed or empty response leaves the previous map in place instead of clearing
                // it.
                if (!response.isSuccess() || response.getResultEntity() == null) {
                    return;
                }
                cache.getRelationMap().clear();
                List<RedDotConfig.RedDotRelation> reds = response.getResultEntity().relations;
                List<RedDotConfig.RedDotEntry> entrys = response.getResultEntity().entries; //尾入口
                //拼接入口

                for (RedDotConfig.RedDotRelation red : reds) {
                    String entry = red.entry;//首入口
                    List<String> finals = red.finalEntries;//尾入口
                    // If no entry matches the top name, the relation is skipped.
                    RedDotConfig.RedDotEntry infoEntry = new RedDotConfig.RedDotEntry();
                    //目标顶级
                    ArrayList<RedDotConfig.RedDotEntry> list = new ArrayList<>();
                    for (RedDotConfig.RedDotEntry redDotEntry : entrys) { //遍历找到匹配顶级入口
                        if (entry.equals(redDotEntry.entry)) {
                            infoEntry = redDotEntry;
                            break;
                        }
                    }
                    if (infoEntry.entry == null) {
                        continue;
                    }
                    //收集最底层
                    for (String finalKey : finals) {
                        for (RedDotConfig.RedDotEntry redDotEntry : entrys) { //遍历找到匹配底层入口
                            // Every entry whose name matches a final name is added, so a name that
                            // appears twice in the response gives two leaves.
                            if (finalKey.equals(redDotEntry.entry) && isValidRelation(infoEntry, redDotEntry)) { //添加入口
                                list.add(redDotEntry);
                            }
                        }
                    }
                    // put replaces a key only when it is the same object, since RedDotEntry keeps
                    // Object equality; the map is cleared above so repeated loads do not keep old keys.
                    cache.getRelationMap().put(infoEntry, list);
                }
            }
        });
    }

    /**
     * Drops a leaf whose name ends in "00" and a leaf that has the parent's own name; reading the
     * last two characters needs a name at least two long.
     */
    private boolean isValidRelation(RedDotConfig.RedDotEntry parent, RedDotConfig.RedDotEntry child) {
        if (child.entry.substring(child.entry.length() - 2, child.entry.length()).equals("00")) {
            return false;  //末位无用入口
        }
        if (parent.entry.equals(child.entry)) {
            return false;   //首尾入口完成相等舍弃
        }
        return true;
    }

}
