package com.quavatro.cyvozo.business.social.createroom.fragment.adapter;

import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The gift target row of a social room: the host and the linked guests a gift can go to.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftLinkAdapterTest {

    @Test
    public void aRefreshForAnotherRoomHandsTheListenerThatRoom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveModel firstRoom = new LiveModel();
        firstRoom.id = "1700000001";
        LiveModel secondRoom = new LiveModel();
        secondRoom.id = "1700000002";
        LiveModel[] selectedIn = new LiveModel[1];
        GiftLinkAdapter adapter = new GiftLinkAdapter(activity, firstRoom, new ArrayList<SocialLiveLinkModel>(),
                (index, model, live) -> selectedIn[0] = live);

        adapter.refresh(secondRoom, new ArrayList<SocialLiveLinkModel>(), null);
        assertSame(secondRoom, selectedIn[0]);
    }
}
