package com.quavatro.cyvozo.family.guards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.family.FamilyApi;
import com.quavatro.cyvozo.family.model.FamilyUserModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The family's guards (the users who like the family), loaded page by page with FamilyApi.getGuards;
 * a tap opens the user's home page.
 */
public class FamilyGuardsActivity extends CyvoZoBaseActivity {

    private static final String EXTRA_FAMILY_ID = "family_id";
    private static final String EXTRA_CHAT_ROOM_ID = "chat_room_id";
    private static final String EXTRA_CREATOR_ID = "creator_id";
    private static final int PAGE_SIZE = 20;

    private final List<FamilyUserModel> guards = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private long familyId;
    private int page;
    private boolean loading;
    private boolean hasMore = true;

    public static void start(Context context, long familyId, String chatRoomId, int creatorId) {
        Intent intent = new Intent(context, FamilyGuardsActivity.class);
        intent.putExtra(EXTRA_FAMILY_ID, familyId);
        intent.putExtra(EXTRA_CHAT_ROOM_ID, chatRoomId);
        intent.putExtra(EXTRA_CREATOR_ID, creatorId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        familyId = getIntent().getLongExtra(EXTRA_FAMILY_ID, 0L);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            FamilyUserModel guard = guards.get(position);
            if (guard.user != null) {
                DMGT.gotoOtherUserHome(this, guard.user.id);
            }
        });
        listView.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int first, int visible, int total) {
                if (total > 0 && first + visible >= total) {
                    loadNextPage();
                }
            }
        });
        setContentView(listView);
        loadNextPage();
    }

    private void loadNextPage() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        FamilyApi.getGuards(familyId, page, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<HttpResponse2<FamilyApi.RequestGuardsResult>>("family guards") {
                    @Override
                    public void onNext(HttpResponse2<FamilyApi.RequestGuardsResult> response) {
                        loading = false;
                        FamilyApi.RequestGuardsResult result = response == null ? null : response.getResultEntity();
                        if (result == null || result.data == null || result.data.list == null) {
                            hasMore = false;
                            return;
                        }
                        for (FamilyUserModel guard : result.data.list) {
                            guards.add(guard);
                            adapter.add(guard.user != null ? guard.user.nick : "");
                        }
                        page++;
                        hasMore = !result.data.list.isEmpty() && guards.size() < result.data.total;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loading = false;
                    }
                });
    }
}
