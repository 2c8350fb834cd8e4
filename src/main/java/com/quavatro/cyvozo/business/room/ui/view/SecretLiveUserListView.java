/*
 * Lists a user's mutual relations in pages of 10 with a footer cell for loading more. The user id
 * comes from the view parameter. refresh asks for the first page, loadMore requests from the
 * current list size, and both send results to one shared callback. That callback adds users and
 * removes the footer once the list reaches the total from the first response. Dispatcher message
 * 3037 recounts selected rows to update the complete button. The button sends the selected ids as
 * a bracketed list through RoomMessages and then closes the hosting activity.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.listview.adapter.BindingListAdapter;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.widget.cell.GetMoreCell;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.user.account.ui.view.cell.SecretLiveUserListCell;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationMutualRequestParams;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanListModel;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanModel;

import java.util.ArrayList;

public class SecretLiveUserListView extends CyvoZoBaseView implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private GetMoreCell footerCell;
    /**
     * Whose mutual relations are listed; parsed once from the view parameter in initView.
     */
    private int userId;
    /**
     * Backs the adapter directly, so rows added here appear after notifyDataSetChanged.
     */
    protected ArrayList<UserFollowingOrFanModel> models = null;
    protected Button completeButton;

    /**
     * Turned false by checkFullList once every row is loaded; scroll and footer taps then stop
     * requesting pages.
     */
    private boolean hasMore = true;
    /**
     * Counts selections during a complete click and goes back to 0 once ids have been sent.
     */
    private int selectedCount = 0;

    public SecretLiveUserListView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();

        setContentView(R.layout.secret_live_users);

        // The parameter's string form has to be a decimal integer; Integer.parseInt throws
        // otherwise.
        userId = Integer.parseInt(this.getViewParam().data.toString());

        this.initStateView((ViewGroup) this.findViewById(R.id.container));

        listView = (ListView) this.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        footerCell = new GetMoreCell(getContext());
        // Added before setAdapter and hidden until the first page of rows arrives.
        listView.addFooterView(footerCell);
        footerCell.setVisibility(View.GONE);
        adapter = new BindingListAdapter<>(SecretLiveUserListCell.class);
        listView.setAdapter(adapter);

        models = new ArrayList<UserFollowingOrFanModel>();

        adapter.setData(models);

        hasMore = true;

        completeButton = (Button) this.findViewById(R.id.btn_complete);
        completeButton.setOnClickListener(this);

        register();
    }

    private void register() {
        // Registered when the view is set up and removed in onDetachedFromWindow, so updates stop
        // once the view leaves the window.
        MessageDispatcher.getInstance().register(3037, messageHandler);
    }

    private void unregister() {
        MessageDispatcher.getInstance().unregister(3037, messageHandler);
    }

    private MessageListener messageHandler = new MessageListener() {
        @Override
        public void handleMessage(int id, int arg1, int arg2, Object payload) {
            // Recounts all rows on each message: none selected shows the cancel label, two
            // selected shows the complete label followed by "(2)".
            int selectCount = 0;
            for (UserFollowingOrFanModel model : models) {
                if (model.isSelected) {
                    selectCount += 1;
                }
            }
            if (selectCount == 0) {
                completeButton.setText(AppContext.getString(R.string.global_cancel));
            } else {
                completeButton.setText(AppContext.getString(R.string.userhome_complete) + "(" + selectCount + ")");
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.unregister();
    }

    /**
     * -1 means no total yet; only the first successful response that has a result sets it.
     */
    private int totalCount = -1;
    private boolean loading = false;
    private HttpCallback<HttpResponse2<UserFollowingOrFanListModel>> responseCallback = new HttpCallback() {

        @Override
        public void onSuccess(HttpResponse response) {
            handleResponse((HttpResponse2<UserFollowingOrFanListModel>) response);
        }

        public void handleResponse(HttpResponse2<UserFollowingOrFanListModel> response) {
            // Clearing loading first lets a scroll or footer tap ask for the next page as soon as
            // this one has been handled.
            loading = false;

            // An empty list hides the full-screen loading state, otherwise the footer spinner is
            // stopped and its label reset.
            if (SecretLiveUserListView.this.isListEmpty()) {
                stateView.hideLoading();
                footerCell.setVisibility(View.GONE);
            } else {
                footerCell.hideLoading();
                footerCell.setTitle(AppContext.getString(R.string.global_more));
            }

            if (response != null && response.getResultEntity() != null) {
                UserFollowingOrFanListModel listModel = response.getResultEntity();

                if (listModel == null) {
                    if (SecretLiveUserListView.this.isListEmpty()) {
                        stateView.showEmpty(R.drawable.default_person_empty, AppContext.getString(R.string.userhome_rec_noresult));
                    } else {
                        footerCell.setTitle(AppContext.getString(R.string.userhome_click_to_getmore));
                    }
                    return;
                }

                if (-1 == totalCount) {
                    totalCount = listModel.total;
                }

                // An empty page still runs checkFullList, so a total of 0 removes the footer on
                // the first response.
                if (CollectionUtils.isEmpty(listModel.users)) {
                    if (SecretLiveUserListView.this.isListEmpty()) {
                        stateView.hideLoading();
                        stateView.showEmpty(R.drawable.default_person_empty, AppContext.getString(R.string.userhome_rec_noresult));
                    } else {
                        footerCell.setTitle(AppContext.getString(R.string.userhome_click_to_getmore));
                    }
                    checkFullList(totalCount);
                    return;
                }

                // The footer becomes visible only once at least one row has been added.
                footerCell.setVisibility(View.VISIBLE);
                models.addAll(listModel.users);
                adapter.notifyDataSetChanged();
                // With a total of 23, the third page brings the list to 23 rows, so the footer is
                // removed and paging stops.
                checkFullList(totalCount);
            }
        }

        @Override
        public void onFail(int code, String msg) {
            // An empty list shows the error state; otherwise the footer stays so the user can tap
            // to retry.
            loading = false;

            if (SecretLiveUserListView.this.isListEmpty()) {
                stateView.showError();
                footerCell.setVisibility(View.GONE);
            } else {
                footerCell.setVisibility(View.VISIBLE);
                footerCell.hideLoading();
                footerCell.setTitle(AppContext.getString(R.string.userhome_click_to_getmore));
            }
        }
    };

    @Override
    public void refresh() {
        super.refresh();

        showLoading();

        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserRelationMutualRequestParams params = new UserRelationMutualRequestParams();
        params.id = userId;
        params.start = 0;
        // First page: offset 0, ten rows.
        params.count = 10;
        userInfoService.getMutualRelations(params, responseCallback).subscribe();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_complete) {
            // Builds "[id,id]" from the selected rows: with ids 5 and 9 selected the loop makes
            // "[5,9," and the trailing comma is removed before "]" is added.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("[");
            if (models != null && models.size() != 0) {
                for (int i = 0; i < models.size(); i++) {
                    if (models.get(i).isSelected) {
                        selectedCount++;
                        if (i == models.size() - 1) {
                            stringBuffer.append(models.get(i).user.id);
                        } else {
                            stringBuffer.append(models.get(i).user.id);
                            stringBuffer.append(",");
                        }
                    }
                }
                if (stringBuffer.toString().endsWith(",")) {
                    stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                }
            }
            stringBuffer.append("]");
            // Ids are sent only if something was selected; the activity is closed either way, and
            // the context is cast to CyvoZoBaseActivity for that.
            if (selectedCount != 0) {
                RoomMessages.sendMarkRead(stringBuffer.toString());
                selectedCount = 0;
            }

            ((CyvoZoBaseActivity) getContext()).finish();
        }
    }

    private void showLoading() {
        loading = true;

        // The full-screen spinner is used while no rows exist; after that only the footer shows
        // progress.
        if (this.isListEmpty()) {
            stateView.showLoading();
            footerCell.setVisibility(View.GONE);
        } else {
            footerCell.setVisibility(View.VISIBLE);
            footerCell.showLoading();
        }
    }

    private void checkFullList(int totalCount) {
        // Compared against the stored total, so a count reported later in a different response
        // does not change when paging stops.
        if (models.size() >= totalCount) {
            footerCell.setVisibility(View.GONE);
            listView.removeFooterView(footerCell);
            hasMore = false;
        }
    }

    private void loadMore() {
        // Only one page request runs at a time.
        if (loading) {
            return;
        }

        showLoading();

        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserRelationMutualRequestParams params = new UserRelationMutualRequestParams();
        params.id = userId;
        // The offset is the number of rows already held: after one full page it asks from 10.
        params.start = models.size();
        params.count = 10;
        userInfoService.getMutualRelations(params, responseCallback).subscribe();
    }

    private boolean isListEmpty() {
        return CollectionUtils.isEmpty(models);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only taps on the footer load more, and only while rows remain.
        if (view == footerCell && hasMore) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the footer, so this fires when the list comes to rest with the footer
        // or the last row visible.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && hasMore) {
            loadMore();
        }
    }

    /**
     * Created in initView; binds each row to SecretLiveUserListCell.
     */
    protected BindingListAdapter<UserFollowingOrFanModel> adapter;
}
