/*
 * Connects the VR live room's gift features to Unity. It fetches the current room's gift wall and
 * forwards the priced gifts of the first non-empty tab as a JSON string. It sends gifts after
 * checking the network, login, room and a locally cached gold balance. It keeps that balance in
 * step with the account service. The cached balance starts at zero, so requestSelfGold must
 * complete before any gift with a positive price passes the balance check. The balance is fetched
 * again on every GoldChangeEvent, which the instance receives through the EventBus registration
 * made in the constructor.
 */
package com.quavatro.phonevr.vr.liveRoom;

import android.util.Log;

import com.google.gson.Gson;
import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.giftwall.delegate.model.GiftTabModel;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.GiftTabManager;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftWallNetParam;
import com.cyvozo.gift.giftwall.factory.giftwall.support.GiftWallSourceMapper;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.entity.GoldChangeEvent;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountResultModel;
import com.quavatro.phonevr.vr.common.VrUnityMessageSender;
import com.quavatro.phonevr.vr.common.VrUserInfoManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * 送礼管理.
 */
public class VrSendGiftManager {
    private static final String TAG = "VrSendGiftManager";

    /**
     * Local copy of the user's gold. sendGift lowers it straight away, and requestSelfGold
     * replaces it with the server value. For example, a balance of 100 and a price of 30 leave 70
     * until the next refresh.
     */
    private int mSelfGold = 0;

    public VrSendGiftManager() {
        // Registration lets onEventMainThread receive GoldChangeEvent, so the balance refreshes
        // whenever gold changes elsewhere.
        EventBus.getDefault().register(this);
    }

    public void sendGift(int giftId, int price, String giftName, int count) {
        IKLog.info(TAG, "[sendGift] giftId = " + giftId + ", giftGold = " + price);

        // The checks run in a fixed order: network, login, room, then balance. Each failure shows
        // a toast in Unity and returns before the balance is touched.
        if (Network.getNetworkMode() != Network.NetworkMode.NET_WORK_OK) {
            VrUnityMessageSender.sendShowToast("网络异常！");
            return;
        }

        LiveModel liveModel = VrDataManager.getCurrentLiveModel();

        if (VrUserInfoManager.getUserModel() == null) {
            VrUnityMessageSender.sendShowToast("请先登录！");
            return;
        }

        if (liveModel == null || liveModel.creator == null) {
            VrUnityMessageSender.sendShowToast("该房间不支持送礼！");
            return;
        }

        // Only the unit price is compared with the cached balance. With a balance of 10, a price
        // of 10 passes and a price of 11 is refused.
        if (mSelfGold < price) {
            VrUnityMessageSender.sendShowToast("余额不足！请到星河APP或星河官网充值");
            return;
        }

        // The balance is deducted before the send, so repeated sends in quick succession see the
        // reduced balance. The server value replaces it on the next requestSelfGold.
        mSelfGold -= price;

        int source = GiftWallSourceMapper.getSourceId("gift_wall_room");
        int effectType = 1000;
        GiftSendParams params = new GiftSendParams(giftId,
                giftName,
                count,
                1,
                1,
                0,
                0,
                String.valueOf(System.currentTimeMillis()),
                source,
                price,
                0);

        RoomMessages.sendGiftWithBuzId(params, effectType);
    }

    /**
     * @param oldPath 原文件路径
     * @param newPath 复制后路径
     */
    public boolean copyFolder(String oldPath, String newPath) {
        // Copies each entry of oldPath into newPath and recurses into subdirectories. It returns
        // false on the first missing, non-file or unreadable entry at this level, and on any
        // exception. If oldPath is not a listable directory, list() returns null, the loop throws,
        // and the catch turns that into false.
        try {
            File newDir = new File(newPath);
            if (!newDir.exists() && !newDir.mkdirs()) {
                Log.e("--Method--", "copyFolder: cannot create directory.");
                return false;
            }
            File oldDir = new File(oldPath);
            String[] file = oldDir.list();
            File temp = null;
            for (int i = 0; i < file.length; i++) {
                // Avoids a doubled separator when oldPath already ends with one. The recursion and
                // target paths always join with "/".
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + file[i]);
                } else {
                    temp = new File(oldPath + File.separator + file[i]);
                }

                if (temp.isDirectory()) {   //如果是子文件夹
                    copyFolder(oldPath + "/" + file[i], newPath + "/" + file[i]);
                } else {
                    if (!temp.exists()) {
                        Log.e("--Method--", "copyFolder:  oldFile not exist.");
                        return false;
                    } else if (!temp.isFile()){
                        Log.e("--Method--", "copyFolder:  oldFile not file.");
                        return false;
                    } else if (!temp.canRead()) {
                        Log.e("--Method--", "copyFolder:  oldFile cannot read.");
                        return false;
                    } else {
                        FileInputStream fis = new FileInputStream(temp);
                        // The target file takes the source file's name and is filled in 1024-byte
                        // chunks. FileOutputStream replaces any existing file of that name.
                        FileOutputStream fos = new FileOutputStream(newPath + "/" + temp.getName());
                        byte[] b = new byte[1024];
                        int len;
                        while ((len =  fis.read(b)) != -1) {
                            fos.write(b, 0, len);
                        }
                        fis.close();
                        fos.flush();
                        fos.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void getGiftWallInfo() {
        IKLog.info(TAG, "[getGiftWallInfo]");

        if (Network.getNetworkMode() != Network.NetworkMode.NET_WORK_OK) {
            VrUnityMessageSender.sendShowToast("网络异常！");
            return;
        }

        LiveModel liveModel = VrDataManager.getCurrentLiveModel();

        // No toast here, unlike sendGift. Without a room with a creator, nothing is fetched.
        if (liveModel == null || liveModel.creator == null) {
            return;
        }

        GiftWallNetParam param = new GiftWallNetParam(liveModel.id,
                liveModel.creator.id,
                "",
                0);

        Observable<List<GiftTabModel>> observable;
        observable = GiftTabManager.getInstance().fetchTabs(param);
        // doOnNext converts the tab list when it arrives. The request itself starts only because
        // of the subscribe call at the end.
        observable.doOnNext(new Action1<List<GiftTabModel>>() {
            @Override
            public void call(List<GiftTabModel> data) {
                // Removing null tabs and tabs without gifts makes data.get(0) the first tab that
                // actually has gifts.
                if (CollectionUtils.isEmpty(data)) return;
                for (Iterator<GiftTabModel> iterator = data.iterator();
                     iterator.hasNext(); ) {
                    final GiftTabModel tab = iterator.next();
                    if (tab != null && !CollectionUtils.isEmpty(tab.gifts)) {
                        // If current tab is not empty
                        continue;
                    }
                    iterator.remove();
                }

                if (CollectionUtils.isEmpty(data)) return;

                GiftTabModel tab = data.get(0);

                Gson gson = new Gson();
                int giftSize = tab.gifts.size();

                StringBuffer sb = new StringBuffer();
                sb.append("{\"giftModels\":[");

                for (int i = 0; i < giftSize; i++) {
                    GiftModel model = tab.gifts.get(i);

                    // Gifts with zero or negative gold are left out of what Unity receives.
                    if (model.gold <= 0) {
                        continue;
                    }

                    String giftJsonStr = gson.toJson(model);

                    sb.append(giftJsonStr);

                    // A comma follows every kept gift except the one at the last index. Golds [5,
                    // 8, 0] give "a,b," before trimming. [5, 0, 8] give "a,b" because a skipped
                    // gift appends nothing. If every gift is skipped, the last character is '['
                    // and the result is {"giftModels":[]}.
                    if (i != giftSize - 1) {
                        sb.append(",");
                    }
                }

                // drop the separator left behind when the trailing gifts are skipped
                if (sb.charAt(sb.length() - 1) == ',') {
                    sb.deleteCharAt(sb.length() - 1);
                }

                sb.append("]}");

                String finalJsonStr = sb.toString();

                VrUnityMessageSender.sendGiftInfosAsJsonArray(finalJsonStr);
            }
        }).subscribe(new DefaultSubscriber("VrSendGiftManager-->getGiftInfo"));
    }

    /**
     * Fetches the account and pushes the gold to Unity as a string. A null result or a null
     * account leaves the cached balance unchanged.
     */
    public void requestSelfGold() {
        ServiceLocator.getInstance().getService(UserInfoService.class).getAccount()
                        .subscribe(new DefaultSubscriber<UserAccountResultModel>("") {
                            @Override
                            public void onNext(UserAccountResultModel resultModel) {
                                super.onNext(resultModel);
                                if (resultModel != null && resultModel.account != null) {
                                    // The server gold is narrowed to int by the cast.
                                    mSelfGold = (int) resultModel.account.gold;

                                    VrUnityMessageSender.sendSelfGold("" + mSelfGold);
                                }
                            }
                        });
    }

    /**
     * The event's contents are not used; any gold change simply triggers a fresh server fetch.
     */
    public void onEventMainThread(GoldChangeEvent event) {
        requestSelfGold();
    }

}
