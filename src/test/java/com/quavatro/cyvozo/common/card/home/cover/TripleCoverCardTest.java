package com.quavatro.cyvozo.common.card.home.cover;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CardData;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.common.card.fly.normal.ConcreteDecorateFlyView;
import com.quavatro.cyvozo.common.card.rec.CardFactory;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The hall's card of one big and two small covers (slide show type 1003).
 */
@RunWith(RobolectricTestRunner.class)
public class TripleCoverCardTest {
    @Test
    public void aCardWithACoverImageShowsItOnTheBigCover() {
        ShadowLooper.idleMainLooper();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConcreteDecorateFlyView flyView = new ConcreteDecorateFlyView(activity);
        TripleCoverCard presenter = (TripleCoverCard) CardFactory.create("hall", "hall_rec", 1003);
        flyView.setBuildPresenter(presenter);
        HomeRecCard card = new HomeRecCard();
        card.cover = new CoverModel();
        card.cover.image = "http://img.example/cover.jpg";
        card.data = new CardData();
        card.data.live_info = new LiveModel();

        presenter.setData2(card);
        presenter.refresh();

        SimpleDraweeView big = flyView.findViewById(R.id.img_center_cover_big);
        String request = String.valueOf(big.getController());
        assertTrue(request, request.contains("cover.jpg"));
    }
}
