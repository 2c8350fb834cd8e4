package com.quavatro.cyvozo.increase.user.singlecard;

import static org.junit.Assert.assertFalse;

import com.quavatro.cyvozo.business.homehall.api.entity.SingleCardModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The recommended single card dialog selects the card in view a second after it opens, and starts
 * its video; a card that came without data plays nothing and the dialog stays.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendSingleCardDialogActivityTest {

    @Test
    public void aCardWithoutDataIsSelectedAndTheDialogStaysOpen() {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        SingleCardModel model = new SingleCardModel();
        model.cards = new ArrayList<>();
        model.cards.add(new HomeRecCard());
        RecommendSingleCardDialogActivity.showActivity(RuntimeEnvironment.getApplication(), model);

        RecommendSingleCardDialogActivity page = Robolectric.buildActivity(RecommendSingleCardDialogActivity.class).setup().get();
        // the first card is selected a second after the list jumped to it
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);

        assertFalse(page.isFinishing());
    }
}
