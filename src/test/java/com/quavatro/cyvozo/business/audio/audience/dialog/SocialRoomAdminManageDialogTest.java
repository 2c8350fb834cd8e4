package com.quavatro.cyvozo.business.audio.audience.dialog;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import com.quavatro.cyvozo.base.ui.ApplicationHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.audio.audience.entity.RoomOwnerModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/**
 * The audio room's admin dialog lists the room's managers; the room's owner (role 1) is not one of
 * them, and a room without managers shows the empty view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocialRoomAdminManageDialogTest {

    private static RoomOwnerModel member(int id, int roleType) {
        RoomOwnerModel model = new RoomOwnerModel();
        model.id = id;
        model.nick = "user" + id;
        model.roleType = roleType;
        return model;
    }

    private static SocialRoomAdminManageDialog open(ArrayList<RoomOwnerModel> members) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApplicationHolder.setApplication(activity.getApplication());
        AppContext.setContext(activity.getApplication());
        Fresco.initialize(activity.getApplicationContext(), ImagePipelineConfig.newBuilder(activity.getApplicationContext())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
        LiveModel live = new LiveModel();
        live.id = "1700000001";
        SocialRoomAdminManageDialog dialog = new SocialRoomAdminManageDialog(activity, live, members);
        dialog.show();
        return dialog;
    }

    @Test
    public void listsTheManagersButNotTheOwner() {
        ArrayList<RoomOwnerModel> members = new ArrayList<>();
        members.add(member(1, 1));
        members.add(member(2, 2));
        members.add(member(3, 2));

        SocialRoomAdminManageDialog dialog = open(members);

        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, dialog.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void aRoomWithOnlyItsOwnerShowsTheEmptyView() {
        ArrayList<RoomOwnerModel> members = new ArrayList<>();
        members.add(member(1, 1));

        SocialRoomAdminManageDialog dialog = open(members);

        assertEquals(View.GONE, dialog.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.empty_view).getVisibility());
    }
}
