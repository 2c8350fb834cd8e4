package com.quavatro.cyvozo.dynamiccomponent.utils;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentDataEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicContentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.network.http.HttpClientHolder;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Saving a video post to the phone: the post's video is downloaded from its url and handed to the
 * media engine to be stamped with the watermark; when the engine can't process it, the user is
 * told the save failed.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicMediaSaverTest extends BackendSupport {
    @Test
    public void aVideoTheEngineCannotProcessIsReportedAsNotSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Request upload = new Request.Builder()
                .url("http://127.0.0.1:" + backend.port() + "/api/IMAGE_UPLOAD")
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), new byte[]{1, 2, 3}))
                .build();
        try (Response response = HttpClientHolder.getClient().newCall(upload).execute()) {
            assertTrue(response.isSuccessful());
        }
        DynamicMessageEntity post = new DynamicMessageEntity();
        post.user = new UserModel();
        post.user.id = 10001;
        post.content = new DynamicContentEntity();
        post.content.attachments = new ArrayList<>();
        DynamicAttachmentEntity video = new DynamicAttachmentEntity();
        video.type = 2;
        video.data = new DynamicAttachmentDataEntity();
        video.data.url = "http://127.0.0.1:" + backend.port() + "/files/IMAGE_UPLOAD/0";
        post.content.attachments.add(video);

        DynamicMediaSaver.saveDynamic(app, post);

        String failed = app.getString(R.string.global_save_fail);
        await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }
}
