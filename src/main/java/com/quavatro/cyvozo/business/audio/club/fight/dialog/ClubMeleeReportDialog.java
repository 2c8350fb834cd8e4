/*
 * Shows a melee match report in a dialog: an MVP header above a paged list of member rows, each
 * with a name, a formatted score and up to three tag icons. The constructor inflates the layout,
 * wires the RecyclerView to the nested adapter and view holder, and requests page 0. Later pages
 * are requested when scrolling stops on the last row. The paging state (page, isLoading, isEnd) is
 * shared by loadNextPage and its response callback. Each page is appended to reportItems, and the
 * whole list is then pushed into the adapter; if page 0 lacks an MVP or a list, the dialog
 * switches to its empty view.
 */
package com.quavatro.cyvozo.business.audio.club.fight.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.club.fight.util.ScoreFormatter;
import com.quavatro.cyvozo.business.audio.club.fight.entity.MeleeReportDataModel;
import com.quavatro.cyvozo.business.audio.club.fight.entity.MeleeReportItemData;
import com.quavatro.cyvozo.business.audio.club.fight.entity.MeleeReportItemDataModel;
import com.quavatro.cyvozo.business.audio.club.fight.net.MeleeNetManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

public class ClubMeleeReportDialog extends CommonDialog {


    /**
     * Binds one report row, resetting every tag view first because recycled holders keep the
     * visibility left by an earlier row.
     */
    public static class ReportItemViewHolder extends ItemViewHolder<MeleeReportItemData> {

        private SimpleDraweeView iconView;
        private TextView nameView;
        private TextView scoreView;
        /**
         * Holds the entry most recently bound to this row.
         */
        private MeleeReportItemData item;
        private SimpleDraweeView tagOneView;
        private SimpleDraweeView tagTwoView;
        private SimpleDraweeView tagThreeView;
        private View allTagView;

        public ReportItemViewHolder(Context context, View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.melee_report_user_name);
            scoreView = itemView.findViewById(R.id.melee_report_user_score);
            iconView = itemView.findViewById(R.id.melee_report_user_icon);
            tagOneView = itemView.findViewById(R.id.melee_report_tag_one);
            tagTwoView = itemView.findViewById(R.id.melee_report_tag_two);
            tagThreeView = itemView.findViewById(R.id.melee_report_tag_three);
            allTagView = itemView.findViewById(R.id.all_tag);
        }

        @Override
        public void bindData(MeleeReportItemData p, int pos) {
            if (p == null) {
                return;
            }

            // Starts from all tags hidden and the tag container shown, so that only the tags
            // present in this entry are revealed below.
            tagOneView.setVisibility(View.GONE);
            tagTwoView.setVisibility(View.GONE);
            tagThreeView.setVisibility(View.GONE);
            allTagView.setVisibility(View.VISIBLE);
            item = p;
            nameView.setText(item.name);
            // The count goes through ScoreFormatter, so 12345 shows as "1.2W" and 9999 stays
            // "9999".
            scoreView.setText(ScoreFormatter.formatCount(item.count));
            ImageLoader2.loadImage(iconView, item.icon, ImageRequest.CacheChoice.DEFAULT);
            // One view per tag index, at most three: two tags reveal tagOne and tagTwo and leave
            // tagThree hidden, an empty list hides the whole container, and tags after the third
            // are not shown.
            if (item.tags != null) {
                if (item.tags.size() > 0) {
                    tagOneView.setVisibility(View.VISIBLE);
                    ImageLoader2.loadImage(tagOneView, item.tags.get(0).tag_icon, ImageRequest.CacheChoice.DEFAULT);
                } else {
                    allTagView.setVisibility(View.GONE);
                }
                if (item.tags.size() > 1) {
                    tagTwoView.setVisibility(View.VISIBLE);
                    ImageLoader2.loadImage(tagTwoView, item.tags.get(1).tag_icon, ImageRequest.CacheChoice.DEFAULT);
                }
                if (item.tags.size() > 2) {
                    tagThreeView.setVisibility(View.VISIBLE);
                    ImageLoader2.loadImage(tagThreeView, item.tags.get(2).tag_icon, ImageRequest.CacheChoice.DEFAULT);
                }
            } else {
                // A null tag list hides the container just as an empty one does.
                allTagView.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Adapter with its own backing list and a single row layout.
     */
    public static class ClubMeleeReportAdapter extends BaseRecyclerAdapter {

        /**
         * Holds the adapter's own rows; setData copies into it, so later changes to the caller's
         * list appear only after another setData call.
         */
        private List<MeleeReportItemData> items = new ArrayList<>();
        private Context context;

        public ClubMeleeReportAdapter(Context context) {
            super(context);
            this.context = context;
        }


        @Override
        public void setData(List list) {
            // A list that CollectionUtils reports as empty is ignored and the current rows are
            // kept, so this method cannot clear the list.
            if (CollectionUtils.isEmpty(list)) {
                return;
            }
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }


        @Override
        public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_item_melee_report, parent, false);
            return new ReportItemViewHolder(context, itemView);
        }

        /**
         * Goes through getItemAt, so a position past the end gives null, which bindData ignores.
         */
        public void bindHolder(ItemViewHolder holder, int pos) {
            holder.bindData(getItemAt(pos), pos);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Returns null rather than throwing when pos is at or past the end, e.g. pos 5 on a
         * five-item list.
         */
        public MeleeReportItemData getItemAt(int pos) {
            List<MeleeReportItemData> data = getData();
            if (!CollectionUtils.isEmpty(data) && pos < data.size()) {
                return data.get(pos);
            }
            return null;
        }

        @Override
        public List<MeleeReportItemData> getData() {
            return items;
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses the same layout, so there is a single constant view type.
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ItemViewHolder) holder, position);
        }

    }

    private RecyclerView recyclerView;
    /**
     * Blocks a second request while one is in flight; it is cleared only when a page with a list
     * is appended.
     */
    private boolean isLoading = false;
    private ClubMeleeReportAdapter adapter;
    /**
     * Set from the server's end flag, or on an empty first page; once true, loadNextPage does
     * nothing.
     */
    protected boolean isEnd = false;
    /**
     * Zero-based index of the next page to request; it advances only after a page with a list
     * arrives.
     */
    private int page = 0;
    private Context context;
    private String matchId;
    private String clubId;
    private SimpleDraweeView mvpIcon;
    private TextView mvpName;
    private TextView mvpScore;
    private View emptyView;

    /**
     * Collects every loaded page in order and is the list handed to the adapter.
     */
    protected final List<MeleeReportItemData> reportItems = new ArrayList<>();

    public ClubMeleeReportDialog(Context context, String matchId, String clubId) {
        super(context);
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_club_melee_report, null));
        this.context = context;
        this.matchId = matchId;
        this.clubId = clubId;
        initViews();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.rlv);
        mvpIcon = findViewById(R.id.melee_mvp_icon);
        mvpName = findViewById(R.id.melee_mvp_name);
        mvpScore = findViewById(R.id.melee_mvp_score);
        emptyView = findViewById(R.id.melee_empty);
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(context));
        adapter = new ClubMeleeReportAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checks only when scrolling settles, so a fling does not fire repeated requests;
                // repeated idle events at the bottom are absorbed by the isLoading guard.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // load the next page once the list has been scrolled to its last item
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                        // Here findLastVisibleItemPosition() is compared with the last adapter
                        // index; when they match, the next page is requested.
                        if (manager.findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                            loadNextPage();
                        }
                    }
                }

            }
        });
        findViewById(R.id.melee_report_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The first page is requested as soon as the views exist.
        loadNextPage();
    }


    private void loadNextPage() {
        // Skips the request while one is running, after the end is reached, or when there is no
        // match id; the club id is not checked.
        if (isLoading || isEnd || TextUtils.isEmpty(matchId)) {
            return;
        }
        isLoading = true;
        MeleeNetManager.getMeleeReport(clubId, matchId, page, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse o) {
                // The response is handled as an HttpResponse2 that carries a MeleeReportDataModel.
                onReportLoaded((HttpResponse2) o);
            }

            @Override
            public void onFail(int status, String message) {

            }

            // Handles one page; a null response, entity or data returns without changing any
            // paging state.
            public void onReportLoaded(HttpResponse2<MeleeReportDataModel> response) {
                if (response == null || response.getResultEntity() == null) {
                    return;
                }
                MeleeReportDataModel reportModel = response.getResultEntity();
                if (reportModel.data == null) {
                    return;
                }
                MeleeReportItemDataModel dataModel = reportModel.data;
                // Only the first page decides the empty state: a missing MVP, or a missing or
                // empty list, shows the empty view and sets isEnd so no more requests are made.
                // The MVP header is filled before the list check, so it can be set even when the
                // list turns out empty.
                if (page == 0) {
                    if (dataModel.mvp == null) {
                        showEmpty();
                        isEnd = true;
                        return;
                    } else {
                        showMvp(dataModel.mvp);
                    }
                    if (dataModel.range_list == null || dataModel.range_list.size() == 0) {
                        showEmpty();
                        isEnd = true;
                        return;
                    }
                }
                // Appends the page, advances page, clears isLoading and takes isEnd from the
                // server's end flag.
                if (dataModel.range_list != null) {
                    reportItems.addAll(dataModel.range_list);
                    page += 1;
                    isLoading = false;
                    isEnd = dataModel.end;

                    if (adapter != null) {
                        // The full accumulated list is passed each time and the adapter clears and
                        // copies it, so two pages of 20 rows leave the adapter holding 40.
                        adapter.setData(reportItems);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }).subscribe(new DefaultSubscriber("ClubMeleeReportDialog-->getMeleeReport"));
    }

    private void showMvp(MeleeReportItemData mvp) {
        // An MVP without an icon leaves the whole header untouched, including its name and score.
        if (mvp == null || TextUtils.isEmpty(mvp.icon)) {
            return;
        }
        mvpIcon.setVisibility(View.VISIBLE);
        ImageLoader2.loadImage(mvpIcon, mvp.icon, ImageRequest.CacheChoice.DEFAULT);
        // The formatted count is inserted into a string resource through String.format.
        mvpScore.setText(String.format(context.getString(R.string.melee_result_report_contribute), ScoreFormatter.formatCount(mvp.count)));
        mvpName.setText(mvp.name);
    }

    /**
     * Swaps the list for the empty view; the MVP header's visibility is not changed here.
     */
    private void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

}
