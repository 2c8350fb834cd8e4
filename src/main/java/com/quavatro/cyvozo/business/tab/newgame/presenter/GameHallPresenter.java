/*
 * Turns the game hall server response into a flat list of display rows for a view, and keeps that
 * list in step with later partial refreshes. loadGameHall fetches all sections. buildCustomList
 * flattens each section into header, live and trailing rows, and both the raw sections
 * (gameHallList) and the flat rows (customGameList) are kept as shared state. loadTabLives and
 * trackLiveShow take row indexes from the view, so they do nothing until a full load has
 * succeeded. loadTabLives asks the server for the sections in a row range, and mergeLives splices
 * the returned rows in place. The presenter also starts another app's launcher activity and reads
 * service switches.
 */
package com.quavatro.cyvozo.business.tab.newgame.presenter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.tab.newgame.contract.GameHallContract;
import com.quavatro.cyvozo.business.tab.newgame.entity.CustomGameHomeModel;
import com.quavatro.cyvozo.business.tab.newgame.entity.GameHallListModel;
import com.quavatro.cyvozo.business.tab.newgame.entity.GameHallModel;
import com.quavatro.cyvozo.business.tab.newgame.entity.MenuTabModel;
import com.quavatro.cyvozo.business.tab.newgame.model.gamehome.GameHomeModel;
import com.quavatro.cyvozo.business.tab.newgame.model.gamehome.GameHomeModelImpl;
import com.quavatro.cyvozo.common.plugin.model.Gender;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveShow;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.meelivevideo.utilities.FastServerSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameHallPresenter
        implements GameHallContract.Presenter {

    /**
     * Sections from the last full load, in server order. mergeLives replaces entries at the same
     * index, so each section keeps the position that the row tags are built from.
     */
    private List<GameHallModel> gameHallList = new ArrayList<>();
    /**
     * Flat rows currently shown, built from gameHallList. Row positions passed in by the view
     * index into this list, so any change here must also reach the view.
     */
    private List<CustomGameHomeModel> customGameList = new ArrayList<>();

    /**
     * Creates the model and registers itself with the view, so the view can call back into this
     * presenter as soon as it is constructed.
     */
    public GameHallPresenter(GameHallContract.View2 view) {
        model = new GameHomeModelImpl();
        this.view = view;
        this.view.setPresenter(this);
    }

    private GameHomeModel model = null;
    private GameHallContract.View2 view;

    // 加载游戏大厅数据
    @Override
    public void loadGameHall(String subkey) {
        // Every outcome ends the view's refresh first. A missing or empty content list shows the
        // empty view and leaves the previously stored gameHallList and customGameList untouched.
        model.loadHall(subkey, new HttpCallback<GameHallListModel>() {
            @Override
            public void onResult(GameHallListModel gameUpdateListModel, int resultCode) {
                GameHallPresenter.this.view.completeRefresh();
                if (gameUpdateListModel == null || gameUpdateListModel.content == null || gameUpdateListModel.content.size() == 0) {
                    GameHallPresenter.this.view.showEmptyView();
                    return;
                }

                // Rebuilding replaces both stored lists, so any row index the view held from
                // before no longer points at the same row.
                List<CustomGameHomeModel> list = buildCustomList(gameUpdateListModel.content);
                GameHallPresenter.this.view.showModels(list);
            }

            @Override
            public void onFailure() {
                GameHallPresenter.this.view.completeRefresh();
                GameHallPresenter.this.view.showEmptyView();
            }
        });
    }

    // 加载小导视tab上的直播
    @Override
    public void loadTabLives(int startIndex, int endIndex) {
        // Nothing can be refreshed until a full load has filled both lists. A start index below
        // zero is ignored, while an end index past the list is clipped by the size check in the
        // loop below.
        if (gameHallList == null || gameHallList.size() == 0) {
            return;
        }
        if (customGameList == null || customGameList.size() == 0) {
            return;
        }
        if (startIndex < 0) {
            return;
        }
        // Collects each distinct non-empty tab_key among rows startIndex through endIndex
        // inclusive; for example, rows 2 to 5 that all come from tab "a" give the single key "a".
        Map<String, Integer> params = new HashMap<>();
        for (int i = startIndex; i < endIndex + 1; i++) {
            if (customGameList.size() > i) {
                String tab_key = customGameList.get(i).tab_key;
                if (!TextUtils.isEmpty(tab_key) && !params.containsKey(tab_key)) {
                    params.put(tab_key, 0);
                }
            }
        }

        // 构建参数
        for (GameHallModel model : gameHallList) {
            // Each requested key is set to the number of lives its section holds now; for example,
            // 4 lives give {"a": 4}. A key with no matching section, or a section with a null
            // lives list, stays at 0.
            if (params.containsKey(model.tab_key)) {
                int livesSize = model.lives == null ? 0 : model.lives.size();
                params.put(model.tab_key, livesSize);
            }
        }
        // Failures are ignored, so the rows on screen stay as they were. An empty reply only ends
        // the refresh.
        model.loadHalls(params, new HttpCallback<GameHallListModel>() {
            @Override
            public void onResult(GameHallListModel gameUpdateListModel, int resultCode) {
                GameHallPresenter.this.view.completeRefresh();
                if (gameUpdateListModel == null || gameUpdateListModel.content == null || gameUpdateListModel.content.size() == 0) {
                    return;
                }

                mergeLives(gameUpdateListModel.content);
            }

            @Override
            public void onFailure() {

            }
        });

    }


    /**
     * For each returned section whose tab_key matches a stored section that already has lives,
     * this removes the stored section's rows after its header and builds new rows from the server
     * lives. It inserts them at the same place and then swaps the section into gameHallList. The
     * inner loop stops at the first match. The startIndex and endIndex left by the last merged
     * section are the range the view is told to redraw.
     */
    private void mergeLives(List<GameHallModel> lives) {
        if (customGameList == null) {
            return;
        }
        int startIndex = 0;
        int endIndex = 0;
        for (GameHallModel serverModel : lives) {
            for (GameHallModel localModel : gameHallList) {
                if (TextUtils.isEmpty(serverModel.tab_key) || !serverModel.tab_key.equals(localModel.tab_key)) {
                    continue;
                }
                if (localModel.lives == null || localModel.lives.size() == 0 || serverModel.lives == null) {
                    continue;
                }

                // 在customlist中移除localModel中不要的item
                int localLiveSize = localModel.lives.size();
                // Finds the section's header row. Live rows start right after it, so startIndex is
                // the header index plus one.
                for (int i = 0; i < customGameList.size(); i++) {
                    CustomGameHomeModel item = customGameList.get(i);
                    if (item != null && item.tab_key != null && item.tab_key.equals(localModel.tab_key)) {
                        startIndex = i + 1;// +1,本地直播的下一location
                        break;
                    }
                }
                // Example: a header at 3 with 4 local lives gives rows 4 to 7 and an endIndex of
                // 8. If row 8 is a 4102 or 4104 card, it is included and endIndex becomes 9.
                endIndex = startIndex + localLiveSize;
                // 末尾若是更多/定位卡片,一并移除
                if ((customGameList.size() > endIndex)) {
                    CustomGameHomeModel item = customGameList.get(endIndex);
                    if (item.type == 4102 || item.type == 4104) {
                        endIndex++;
                    }
                }
                // Removing at the fixed startIndex each time shifts the next row into that slot,
                // so this deletes endIndex minus startIndex rows, which is 5 in the example above.
                for (int j = startIndex; j < endIndex; j++) {
                    customGameList.remove(startIndex);
                }

                List<CustomGameHomeModel> list = new ArrayList<>();
                // 沿用本地的complete_info
                if (localModel.complete_info != null) {
                    serverModel.complete_info = localModel.complete_info;
                }
                // 构建新的livemodel
                int j = gameHallList.indexOf(localModel);
                // The server section's lives are non-null here.
                int count = serverModel.lives.size();

                // 截取playurl
                List<String> dnsurl = new ArrayList<String>();
                // Builds rows the same way as buildCustomList. The first live gets type 4101 and
                // the rest 4097. Each row is tagged with the section position plus one and the
                // live position plus one, so the second section's third live becomes "2_3". Stream
                // addresses whose optimal is 0 are collected for preloading.
                for (int i = 0; i < count; i++) {
                    LiveModel liveModel = serverModel.lives.get(i);
                    if (!TextUtils.isEmpty(liveModel.stream_addr)) {
                        if (liveModel.optimal == 0) {
                            dnsurl.add(liveModel.stream_addr);
                        }
                    }
                    CustomGameHomeModel game = new CustomGameHomeModel();
                    game.type = 4097;
                    game.liveModel = liveModel;
                    game.tab_key = serverModel.tab_key;
                    game.tag = String.valueOf(j + 1) + "_" + String.valueOf(i + 1);
                    if (i == 0) {
                        game.type = 4101;
                    }
                    list.add(game);
                }
                String[] ss = new String[dnsurl.size()];
                // Hands all collected stream addresses to the fast server selector in one call;
                // the array may be empty.
                FastServerSelector.getInstance().preloadLiveStream(dnsurl.toArray(ss));
                // A trailing card is added only for an even number of lives, so 4 lives give 5
                // rows and 3 lives give 3. The card is type 4104, with complete_info as nearBody,
                // when that info is of type near_node with a body and a menu tab; otherwise it is
                // type 4102 with the local section's menu tabs.
                if (count % 2 == 0) {
                    CustomGameHomeModel game = new CustomGameHomeModel();
                    if (serverModel.complete_info != null && "near_node".equals(serverModel.complete_info.type) && serverModel.complete_info.body != null
                            && serverModel.complete_info.menu_tab != null) {
                        game.type = 4104;
                        game.tab_key = serverModel.tab_key;
                        ArrayList<MenuTabModel> menuTabs = new ArrayList<MenuTabModel>();
                        menuTabs.add(serverModel.complete_info.menu_tab);
                        game.nearBody = serverModel.complete_info;
                        game.menuTabs = menuTabs;
                    } else {
                        game.type = 4102;
                        game.menuTabs = localModel.menu_tab;
                        game.tab_key = localModel.tab_key;
                    }
                    list.add(game);
                }
                // Inserting at startIndex puts the new rows where the old ones were, so the rows
                // of later sections shift by the difference in row count.
                customGameList.addAll(startIndex, list);

                // Replacing by index keeps the section order in gameHallList, which matches the
                // tags just built.
                int indexNumber = gameHallList.indexOf(localModel);
                gameHallList.remove(indexNumber);
                gameHallList.add(indexNumber, serverModel);
                break;
            }
        }
        // This runs even when no section matched; in that case both indexes are still 0.
        view.showModelsRange(customGameList, startIndex, endIndex);
    }

    /**
     * Flattens sections in order. A live section yields a 4096 header row, then its live rows and
     * possibly a trailing card. A gliveaction section yields one 4103 row with its image and url.
     * A carousel section with nodes yields one 4112 row. Any other node type yields nothing. Both
     * the input and the result are stored as the presenter's state.
     */
    private List<CustomGameHomeModel> buildCustomList(List<GameHallModel> list) {
        // The input list itself is kept, not a copy, so mergeLives later edits this same list in
        // place.
        gameHallList = list;
        // This local list shadows the field until it is stored at the end.
        List<CustomGameHomeModel> customGameList = new ArrayList<>();
        for (GameHallModel model : list) {
            if ("live".equals(model.node_type)) {

                // The header is added even when the section has no lives, so a section with no
                // lives still produces its title row.
                CustomGameHomeModel head = new CustomGameHomeModel();
                head.type = 4096;
                head.title = model.title;
                head.desc = model.desc;
                head.menuTabs = model.menu_tab;
                head.tab_key = model.tab_key;
                customGameList.add(head);

                if (model.lives == null || model.lives.size() == 0) {
                    continue;
                }
                // j is the section's position and becomes the first part of every row tag. The j
                // == 0 branch and the other branch build rows with the same steps.
                int j = list.indexOf(model);
                if (j == 0) {
                    // 截取playurl production video url
                    int count = model.lives.size();
                    if (count == 0) continue;
                    List<String> dnsurl = new ArrayList<String>();
                    for (int i = 0; i < count; i++) {
                        LiveModel liveModel = model.lives.get(i);
                        if (!TextUtils.isEmpty(liveModel.stream_addr)) {
                            if (liveModel.optimal == 0) {
                                dnsurl.add(liveModel.stream_addr);
                            }
                        }
                        CustomGameHomeModel game = new CustomGameHomeModel();
                        game.type = 4097;
                        game.liveModel = liveModel;
                        game.tab_key = model.tab_key;
                        game.tag = String.valueOf(j + 1) + "_" + String.valueOf(i + 1);
                        if (i == 0) {
                            game.type = 4101;
                        }
                        customGameList.add(game);
                    }
                    String[] ss = new String[dnsurl.size()];
                    FastServerSelector.getInstance().preloadLiveStream(dnsurl.toArray(ss));

                    // As in mergeLives, only an even live count adds a trailing card. Here the
                    // near_node case requires a menu tab but not a body.
                    if (count % 2 == 0) {
                        CustomGameHomeModel game = new CustomGameHomeModel();
                        if (model.complete_info != null && "near_node".equals(model.complete_info.type) && model.complete_info != null && model.complete_info.menu_tab != null) {
                            game.type = 4104;
                            game.tab_key = model.tab_key;
                            ArrayList<MenuTabModel> menuTabs = new ArrayList<MenuTabModel>();
                            menuTabs.add(model.complete_info.menu_tab);
                            game.nearBody = model.complete_info;
                            game.menuTabs = menuTabs;
                        } else {
                            game.type = 4102;
                            game.menuTabs = model.menu_tab;
                            game.tab_key = model.tab_key;
                        }
                        customGameList.add(game);
                    }
                } else {// 其他
                    // 截取playurl　production video url
                    int count = model.lives.size();
                    if (count == 0) continue;
                    List<String> dnsurl = new ArrayList<String>();
                    for (int i = 0; i < count; i++) {
                        LiveModel liveModel = model.lives.get(i);
                        if (!TextUtils.isEmpty(liveModel.stream_addr)) {
                            if (liveModel.optimal == 0) {
                                dnsurl.add(liveModel.stream_addr);
                            }
                        }
                        CustomGameHomeModel game = new CustomGameHomeModel();
                        game.type = 4097;
                        game.liveModel = liveModel;
                        game.tab_key = model.tab_key;
                        game.tag = String.valueOf(j + 1) + "_" + String.valueOf(i + 1);
                        if (i == 0) {
                            game.type = 4101;
                        }
                        customGameList.add(game);
                    }
                    String[] ss = new String[dnsurl.size()];
                    FastServerSelector.getInstance().preloadLiveStream(dnsurl.toArray(ss));
                    if (count % 2 == 0) {
                        CustomGameHomeModel game = new CustomGameHomeModel();
                        if (model.complete_info != null && "near_node".equals(model.complete_info.type) && model.complete_info != null && model.complete_info.menu_tab != null) {
                            game.type = 4104;
                            game.tab_key = model.tab_key;
                            ArrayList<MenuTabModel> menuTabs = new ArrayList<MenuTabModel>();
                            menuTabs.add(model.complete_info.menu_tab);
                            game.nearBody = model.complete_info;
                            game.menuTabs = menuTabs;
                        } else {
                            game.type = 4102;
                            game.menuTabs = model.menu_tab;
                            game.tab_key = model.tab_key;
                        }
                        customGameList.add(game);
                    }
                }
            } else if ("gliveaction".equals(model.node_type)) {
                CustomGameHomeModel custom = new CustomGameHomeModel();
                custom.type = 4103;
                custom.image = model.image;
                custom.url = model.url;
                customGameList.add(custom);
            } else if ("carousel".equals(model.node_type) && !CollectionUtils.isEmpty(model.nodes)) {
                CustomGameHomeModel carouselModel = new CustomGameHomeModel();
                carouselModel.type = 4112;
                carouselModel.nodes = model.nodes;
                customGameList.add(carouselModel);
            }
        }

        // The field is replaced only after the whole list is built.
        this.customGameList = customGameList;

        return customGameList;
    }

    @Override
    public void trackLiveShow(int startIndex, int endIndex, long residenceTime, String tab_key) {
        if (startIndex < 0) {
            return;
        }
        // An end index at or past the list size makes the whole call a no-op rather than a partial
        // report. Only live rows of type 4097 and 4101 are reported.
        if (customGameList == null || customGameList.size() <= endIndex) return;
        TrackLiveShow model = new TrackLiveShow();
        model.infos = new ArrayList<>();

        for (int i = startIndex; i < endIndex + 1; i++) {
            CustomGameHomeModel item = customGameList.get(i);
            if (item == null || (item.type != 4097 && item.type != 4101)) {
                continue;
            }

            TrackLiveShow.Info info = new TrackLiveShow.Info();
            String tag = item.tag;
            // Section and index default to 1. They come from the row tag when it splits into
            // exactly two parts, so "2_3" gives position 2 and sub position 3.
            int section = 1;
            int index = 1;
            if (!TextUtils.isEmpty(tag)) {
                String[] ss = tag.split("_");
                if (ss != null && ss.length == 2) {
                    section = Integer.parseInt(ss[0]);
                    index = Integer.parseInt(ss[1]);
                }
            }
            // If the row has no live model or creator, the exception is printed and the info,
            // filled only up to that point, is still added.
            try {
                info.live_id = item.liveModel.id;
                info.live_uid = String.valueOf(item.liveModel.creator.id);
                info.pos = String.valueOf(section);
                info.token = item.liveModel.token;
                info.sub_pos = String.valueOf(index);
                info.subkey = item.tab_key;
                info.distance = "";
            } catch (Exception e) {
                e.printStackTrace();
            }
            model.infos.add(info);
        }
        model.duration_ms = String.valueOf(residenceTime);

        // The gender filter is read from preferences, defaulting to 3 when unset, and is mapped
        // through Gender.getInterestParam, as the search presenter also does with its sex
        // argument.
        int gender = PreferenceManager.getInstance().getInt("select_nearby_gener", 3);
        String roam_recent_select = PreferenceStore.of("roam_recent_select_city_key", (String) null).get();
        String city_id = "";

        // A recent roam city stored as two parts joined by an underscore supplies its first part
        // as the city id; otherwise the city of the last known location is used.
        if (!TextUtils.isEmpty(roam_recent_select) && roam_recent_select.split("_").length == 2) {
            String[] ss = roam_recent_select.split("_");
            city_id = ss[0];
        } else {
            city_id = LocationManager.getInstance().getLastLocation().city;
        }
        model.fcity = city_id;
        model.fsex = Gender.getInterestParam(gender) + "";
        model.tab_key = tab_key;

        // The event is sent only when at least one live row was in range.
        if (!CollectionUtils.isEmpty(model.infos)) TrackDispatcher.track(model);

    }

    @Override
    public boolean isServiceEnabled(String type) {
        // Looks up ServiceApi through the service locator on each call and returns the switch for
        // this type, with true passed to select.
        ServiceApi mServiceApi = ServiceLocator.getInstance().getService(ServiceApi.class);
        return mServiceApi.getSwitch(type).select(true);
    }

    @Override
    public void launchApp(Activity activity, String portServicePackage, int reqCode) {
        // Checks first that the package is installed. A missing package, or a null pointer during
        // the lookup, ends the call without launching anything.
        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(portServicePackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return;
        }

        // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageInfo.packageName);

        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveinfoList = activity.getPackageManager().queryIntentActivities(resolveIntent, 0);

        // Starts the first launcher activity found in that package for a result with reqCode. An
        // empty list launches nothing, and a null first entry returns.
        for (ResolveInfo resolveInfo : resolveinfoList) {
            if (resolveInfo == null) {
                return;
            }
            String packageName = resolveInfo.activityInfo.packageName;
            String className = resolveInfo.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(packageName, className);

            intent.setComponent(cn);
            activity.startActivityForResult(intent, reqCode);
            break;
        }
    }

}
