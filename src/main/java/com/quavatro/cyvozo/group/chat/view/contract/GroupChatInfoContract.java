/*
 * Declares the roles of the convene list screen. The model fetches a page by offset and size. The
 * view receives each page with a flag that tells a replace from an append, and gets a finish
 * callback carrying the same flag.
 */
package com.quavatro.cyvozo.group.chat.view.contract;

import com.quavatro.cyvozo.legacy.business.api.entity.convene.ConveneEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.convene.ListConveneEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.List;

import rx.Observable;

public interface GroupChatInfoContract {

    interface Model {
        Observable<HttpResponse2<ConveneEntity>> requestPage(int offset, int size);
    }

    interface Presenter {

    }

    interface View2 {
        void setData(boolean loadMore, List<ListConveneEntity> data);

        void onRequestFinished(boolean loadMore);
    }

}
