/*
 * Drives the audience list screen by subscribing to RoomCrowdModelImpl and feeding the results to
 * the RoomCrowdView passed in at construction. Every load switches delivery to the Android main
 * thread before touching the view, because the model emits on a computation thread. The first-page
 * and record loads replace the list through setData, while the more-page loads append through
 * appendUsers. A null result clears the list or appends null rather than being skipped.
 */
package com.quavatro.cyvozo.business.room.roomcrowdmvp.presenter;

import android.text.TextUtils;

import com.quavatro.cyvozo.business.room.entity.live.LiveNobleResultModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveUsersResultModel;
import com.quavatro.cyvozo.business.room.roomcrowdmvp.RoomCrowdContract;
import com.quavatro.cyvozo.business.room.roomcrowdmvp.model.RoomCrowdModelImpl;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.record.model.entity.LiveRecordUsersModel;

/**
 * 观众列表页面Presenter
 */
public class RoomCrowdPresenter {

    private RoomCrowdContract.RoomCrowdView view;
    private RoomCrowdContract.RoomCrowdModel model;

    /**
     * The model is created here, so this presenter cannot be given a different RoomCrowdModel.
     */
    public RoomCrowdPresenter(RoomCrowdContract.RoomCrowdView screen) {
        this.view = screen;
        this.model = new RoomCrowdModelImpl();
    }

    /**
     * url is forwarded as the room id, and the request asks for page 1.
     */
    public void loadFirstPage(String url, int type, int sessionId) {

        model.loadUsers(url, type, sessionId, 1)

                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())

                .subscribe(new DefaultSubscriber("RoomPKRankListPresenter -> reqFirstPage") {

                    @Override
                    public void onNext(Object result) {
                        handleUsers((LiveUsersResultModel) result);
                    }

                    public void handleUsers(LiveUsersResultModel model) {
                        if (null == model) {
                            view.setData(null);
                            return;
                        }

                        // When real_total contains a closing parenthesis, 人 is inserted before its
                        // last character. For example, "(120)" has length 5, so inserting at index
                        // 4 gives "(120人)". Without a parenthesis the text is used as is.
                        if (!TextUtils.isEmpty(model.real_total) && model.real_total.contains(")")) {
                            StringBuilder builder = new StringBuilder(model.real_total);
                            builder.insert(model.real_total.length() - 1, "人");
                            view.setPageTitle(builder.toString());
                        } else {
                            view.setPageTitle(model.real_total);
                        }
                        view.setStatement(model.statement);
                        view.setData(model.users);
                    }

                    // Errors go only to DefaultSubscriber's own handling; the title, statement and
                    // list stay as they were.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    public void loadMorePage(String url, int type, int sessionId) {

        model.loadUsers(url, type, sessionId, 1)

                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())

                .subscribe(new DefaultSubscriber("RoomPKRankListPresenter -> reqMorePage") {
                    @Override
                    public void onNext(Object result) {
                        handleMoreUsers((LiveUsersResultModel) result);
                    }

                    // A null result still calls appendUsers(null), so the view is notified even
                    // when nothing arrived.
                    public void handleMoreUsers(LiveUsersResultModel model) {
                        if (null == model) {
                            view.appendUsers(null);
                            return;
                        }
                        view.appendUsers(model.users);
                    }
                });

    }

    public void loadNobleFirstPage(String url, String nobilityId, String sortType, int logEventSource, int page) {

        model.loadNobleUsers(url, nobilityId, sortType, logEventSource, page)

                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())

                .subscribe(new DefaultSubscriber("RoomPKRankListPresenter -> reqNobleFirstPage") {

                    @Override
                    public void onNext(Object result) {
                        handleNobleUsers((LiveNobleResultModel) result);
                    }

                    // A missing model or data resets the screen: the title becomes "0", the list
                    // is cleared and the open button is hidden. Otherwise the title is data.total
                    // as text (35 becomes "35") and the button is shown.
                    public void handleNobleUsers(LiveNobleResultModel model) {
                        if (null == model || null == model.data) {
                            view.setPageTitle("" + 0);
                            view.setData(null);
                            view.setNobleDredgeView(false);
                            return;
                        }

                        view.setPageTitle("" + model.data.total);
                        view.setData(model.data.nobility_list);
                        view.setNobleDredgeView(true);
                    }

                    // Unlike a null result, an error sets the title to "0" and hides the button
                    // but leaves the current list in place.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.setPageTitle("" + 0);
                        view.setNobleDredgeView(false);
                    }
                });
    }

    public void loadNobleMorePage(String url, String nobilityId, String sortType, int logEventSource, int page) {

        model.loadNobleUsers(url, nobilityId, sortType, logEventSource, page)

                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())

                .subscribe(new DefaultSubscriber("RoomPKRankListPresenter -> reqNobleMorePage") {
                    @Override
                    public void onNext(Object result) {
                        handleMoreNobleUsers((LiveNobleResultModel) result);
                    }

                    public void handleMoreNobleUsers(LiveNobleResultModel model) {
                        if (null == model || null == model.data) {
                            view.appendUsers(null);
                            return;
                        }
                        view.appendUsers(model.data.nobility_list);
                    }
                });

    }

    /**
     * Recorded viewers arrive in a single request with no paging and replace the list; a null
     * result clears it.
     */
    public void loadRecordPage(String url) {
        model.loadRecordUsers(url)

                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())

                .subscribe(new DefaultSubscriber("RoomPKRankListPresenter -> reqMorePage") {
                    @Override
                    public void onNext(Object result) {
                        handleRecordUsers((LiveRecordUsersModel) result);
                    }

                    public void handleRecordUsers(LiveRecordUsersModel model) {
                        if (null == model) {
                            view.setData(null);
                            return;
                        }
                        view.setData(model.users);
                    }
                });
    }
}
