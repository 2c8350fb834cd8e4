/*
 * Builds the query for server-side entry switches and sends it as an HTTP GET, returning an rx
 * Observable of HttpResponse2<BusinessConfigModel>. fetchConfig asks for a fixed set of twelve
 * buz_id and entry_id pairs, and fetchDefaultConfig asks for the single 9003 pair; both send
 * pt_ver 1 and seq 0. BusinessControlManager subscribes to each result and reads the reply entries
 * by buz_id.
 */
package com.cyvozo.gift.bizcontrol.domain;

import com.cyvozo.gift.bizcontrol.domain.netparam.ReqBusinessConfigParam;
import com.cyvozo.gift.bizcontrol.domain.netparam.ReqBusinessControlEntity;
import com.cyvozo.gift.bizcontrol.entity.BusinessConfigModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

class BusinessConfigRequest {

    /**
     * Each ReqBusinessControlEntity below pairs a buz_id with an entry_id. The pairs are fixed, so
     * adding or changing one means editing this method, and a reply entry only has an effect if
     * BusinessControlManager matches its buz_id.
     */
    static Observable<HttpResponse2<BusinessConfigModel>> fetchConfig(HttpCallback<HttpResponse2<BusinessConfigModel>> callback) {
        ReqBusinessConfigParam param = new ReqBusinessConfigParam();
        // pt_ver and seq are sent as the fixed values 1 and 0 in both requests.
        param.pt_ver = 1;
        param.seq = 0;

        ReqBusinessControlEntity giftBarEntity = new ReqBusinessControlEntity();
        giftBarEntity.buz_id = 1004;
        giftBarEntity.entry_id = 2;

        ReqBusinessControlEntity giftPackageEntity = new ReqBusinessControlEntity();
        giftPackageEntity.buz_id = 1005;
        giftPackageEntity.entry_id = 1;

        ReqBusinessControlEntity giftComboAnimEntity = new ReqBusinessControlEntity();
        giftComboAnimEntity.buz_id = 4002;
        giftComboAnimEntity.entry_id = 1;

        ReqBusinessControlEntity appFloatEntity = new ReqBusinessControlEntity();
        appFloatEntity.buz_id = 1007;
        appFloatEntity.entry_id = 1;

        ReqBusinessControlEntity sonicZipEntity = new ReqBusinessControlEntity();
        sonicZipEntity.buz_id = 9001;
        sonicZipEntity.entry_id = 1;

        ReqBusinessControlEntity emojiEntity = new ReqBusinessControlEntity();
        emojiEntity.buz_id = 5001;
        emojiEntity.entry_id = 1;

        ReqBusinessControlEntity aliPayEntity = new ReqBusinessControlEntity();
        aliPayEntity.buz_id = 7001;
        aliPayEntity.entry_id = 1;

        ReqBusinessControlEntity payBarRecommend = new ReqBusinessControlEntity();
        payBarRecommend.buz_id = 3002;
        payBarRecommend.entry_id = 1;

        ReqBusinessControlEntity payBarBanner = new ReqBusinessControlEntity();
        payBarBanner.buz_id = 7002;
        // This pair is the only one sent with entry_id 0; the others use 1 or 2.
        payBarBanner.entry_id = 0;

        ReqBusinessControlEntity payAliWxRecommend = new ReqBusinessControlEntity();
        payAliWxRecommend.buz_id = 8001;
        payAliWxRecommend.entry_id = 2;

        ReqBusinessControlEntity appFloatControlEntity = new ReqBusinessControlEntity();
        appFloatControlEntity.buz_id = 9002;
        appFloatControlEntity.entry_id = 1;

        ReqBusinessControlEntity giftEntryEntity = new ReqBusinessControlEntity();
        giftEntryEntity.buz_id = 3003;
        giftEntryEntity.entry_id = 1;

        // All twelve entities go into one request in this order, but the reply is handled entry by
        // entry through buz_id, not by position.
        param.entries.add(giftBarEntity);
        param.entries.add(giftPackageEntity);
        param.entries.add(giftComboAnimEntity);
        param.entries.add(appFloatEntity);
        param.entries.add(sonicZipEntity);
        param.entries.add(emojiEntity);
        param.entries.add(aliPayEntity);
        param.entries.add(payBarRecommend);
        param.entries.add(payBarBanner);
        param.entries.add(payAliWxRecommend);
        param.entries.add(appFloatControlEntity);
        param.entries.add(giftEntryEntity);

        // The HttpResponse2 built with BusinessConfigModel.class is the typed container for the
        // reply. The callback, which BusinessControlManager passes as null, and the byte argument
        // are handed on unchanged.
        return HttpRequester.requestGet(param, new HttpResponse2<>(BusinessConfigModel.class), callback, (byte) 0);
    }

    /**
     * Asks only for the 9003 pair; BusinessControlManager.loadSonicConfig uses the reply to decide
     * whether to download and preload Sonic resources.
     */
    public static Observable<HttpResponse2<BusinessConfigModel>> fetchDefaultConfig() {
        ReqBusinessConfigParam param = new ReqBusinessConfigParam();
        param.pt_ver = 1;
        param.seq = 0;

        ReqBusinessControlEntity sonicZipEntity = new ReqBusinessControlEntity();
        sonicZipEntity.buz_id = 9003;
        sonicZipEntity.entry_id = 1;

        param.entries.add(sonicZipEntity);
        // No callback is given, so the result is used only through the returned Observable.
        return HttpRequester.requestGet(param, new HttpResponse2<>(BusinessConfigModel.class), null, (byte) 0);
    }
}
