package com.cyvozo.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyvozo.gift.sendgift.SendGiftApi;
import com.cyvozo.gift.sendgift.entity.HttpGiftSendModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A gift sent from the gift wall reaches the back end, which keeps it in the room's contributions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendGiftTest extends BackendSupport {
    @Before
    public void wire() {
        BackendSupport.wireHostTable();
    }

    @ApiAnnotations.RequestSpec(urlKey = "ROOM_GIFT_CONTRIBITION_RANK", urlBuilder = InkeDefaultURLBuilder.class)
    private static class RankParam extends ParamEntity {
        public String liveid;
    }

    @Test
    public void sentGiftsAreKeptByTheBackEndForTheRoom() {
        HttpResponse2<HttpGiftSendModel> first = answer(SendGiftApi.sendGift(10002, 2, "1700000002", "c1"));
        HttpResponse2<HttpGiftSendModel> second = answer(SendGiftApi.sendGift(10002, 3, "1700000002", "c2"));

        assertTrue(first.getErrorMessage(), first.isSuccess());
        assertTrue(second.isSuccess());
        assertEquals("Rocket", second.getResultEntity().gift.name);

        RankParam param = new RankParam();
        param.liveid = "1700000002";
        HttpResponse2<BaseModel> rank = answer(HttpRequester.requestGet(param, new HttpResponse2<>(BaseModel.class), null, (byte) 0)
                );
        JsonArray contributions = JsonParser.parseString(rank.getResponseString()).getAsJsonObject()
                .getAsJsonArray("contributions");
        assertEquals(1, contributions.size());
        assertEquals(110, ((JsonObject) contributions.get(0)).get("gold").getAsInt());
    }
}
