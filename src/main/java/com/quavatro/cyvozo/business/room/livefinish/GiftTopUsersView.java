/*
 * Shows up to eight users in an overlapping horizontal row above a tip line. The tip names the
 * last user of the given list and, when there are several, the total count with that number
 * coloured. setUsers feeds GiftTopUsersViewAdapter and builds the text. The item decoration reads
 * the adapter's count to decide the overlap.
 */
package com.quavatro.cyvozo.business.room.livefinish;

import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.business.room.livefinish.domain.GiftTopUsersViewAdapter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.List;
import java.util.Locale;

public class GiftTopUsersView extends FrameLayout {

    private TextView tipsText;
    private RecyclerView recyclerView;
    private GiftTopUsersViewAdapter adapter;

    public GiftTopUsersView(Context context) {
        super(context);
        init(context, null);
    }

    public GiftTopUsersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init always receives null attrs, so the XML attributes reach only the FrameLayout
        // constructor.
        init(context, null);
    }

    public GiftTopUsersView(
        Context context,
        AttributeSet attrs,
        int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.gift_top_users_layout, this);
        recyclerView = (RecyclerView) findViewById(R.id.send_users_recycle);
        tipsText = (TextView) findViewById(R.id.text_user_tips);
        setupRecyclerView();
    }


    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager =
            new SafeLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        adapter = new GiftTopUsersViewAdapter(getContext());

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(
                Rect outRect,
                View view,
                RecyclerView parent,
                RecyclerView.State state
            ) {
                // A negative right offset of 20dp pulls each item under its neighbour. The last
                // item gets 0 so the row ends flush. NO_POSITION (-1) for views being removed is
                // skipped.
                int position = parent.getChildAdapterPosition(view);
                if (position >= 0 && position <= adapter.getItemCount()) {
                    if (position == adapter.getItemCount() - 1) {
                        outRect.right = 0;
                    } else {
                        outRect.right = -DensityUtils.dpToPx(getContext(), 20);
                    }

                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    public void setUsers(List<UserModel> topUsers) {
        // Caps the row at the first 8 entries. subList is a view over the caller's list, not a
        // copy. A null list is passed to the adapter as is.
        if (topUsers != null && topUsers.size() > 8) {
            adapter.setData(topUsers.subList(0, 8));
        } else {
            adapter.setData(topUsers);
        }

        adapter.notifyDataSetChanged();
        // The tip uses the full list, not the capped one. With 10 users, only 8 icons show, but
        // the tip names the 10th user and says 10. An empty or null list leaves the previous tip
        // text unchanged.
        if (topUsers != null && topUsers.size() > 0) {
            UserModel userModel = topUsers.get(topUsers.size() - 1);
            String nick;
            // Falls back to the numeric id when the nickname is empty.
            if (TextUtils.isEmpty(userModel.nick)) {
                nick = String.valueOf(userModel.id);
            } else {
                nick = userModel.nick;
            }
            if (topUsers.size() == 1) {
                tipsText.setText(String.format(java.util.Locale.US, "送给 %s", nick));
            } else {
                String content =
                    "送给 " + nick + " 等 %d 位宝宝同样的礼物噢～";
                ForegroundColorSpan spannableTipsText =
                    new ForegroundColorSpan(getResources().getColor(R.color.inke_color_1));
                String userCountText = String.valueOf(topUsers.size());
                // Inserts the count. With 3 users the text reads "送给 <nick> 等 3 位宝宝同样的礼物噢～".
                content = String.format(Locale.US, content, topUsers.size());
                SpannableString userCountSpannable =
                    new SpannableString(content);
                // lastIndexOf targets the count, not digits inside the nickname that precedes it.
                // For example, nick "a3" with 3 users colours the second "3".
                int index = content.lastIndexOf(userCountText);
                userCountSpannable.setSpan(
                    spannableTipsText,
                    index,
                    index + userCountText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                tipsText.setText(userCountSpannable);
            }
        }
    }
}
