/*
 * Home page panel for the family's guards. It shows a size-over-capacity count, up to five
 * FamilyLikedAnchorView slots, or an empty notice when there are no guards. Tapping the count or
 * the arrow opens FamilyGuardsActivity with the family id, chat room id and creator id. These come
 * from setFamilyId, setData and setCreatorId, so all three should be set before a tap.
 */
package com.quavatro.cyvozo.family.homepage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.family.guards.FamilyGuardsActivity;
import com.quavatro.cyvozo.family.homepage.entity.FamilyHomePageEntity;

import java.util.ArrayList;

public class FamilyHomeAnchorsView extends CyvoZoBaseView {

    TextView countView;
    TextView emptyView;
    LinearLayout anchorsLayout;
    ImageView arrowView;
    long familyId;
    String chatRoomId;
    private int creatorId;

    public FamilyHomeAnchorsView(Context context) {
        super(context);
        initView();
    }

    public FamilyHomeAnchorsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void initView() {
        setContentView(R.layout.layout_family_home_anchors_view);
        countView = (TextView) findViewById(R.id.family_liked_anchors_num_tv);
        arrowView = (ImageView) findViewById(R.id.right_arrow_ic);
        emptyView = (TextView) findViewById(R.id.family_no_anchors_tv);
        anchorsLayout = (LinearLayout) findViewById(R.id.family_anchors_ll);
        // The count and the arrow share one handler, and openGuards ignores which view was
        // clicked.
        countView.setOnClickListener(v -> openGuards(v));
        arrowView.setOnClickListener(v -> openGuards(v));

        // Five slots in a fixed order; the size of this list caps how many guards can be shown.
        likedAnchors.add((FamilyLikedAnchorView) findViewById(R.id.flav_f));
        likedAnchors.add((FamilyLikedAnchorView) findViewById(R.id.flav_s));
        likedAnchors.add((FamilyLikedAnchorView) findViewById(R.id.flav_t));
        likedAnchors.add((FamilyLikedAnchorView) findViewById(R.id.flav_fo));
        likedAnchors.add((FamilyLikedAnchorView) findViewById(R.id.flav_fi));
    }

    private void openGuards(View v) {
        FamilyGuardsActivity.start(getContext(), familyId,chatRoomId,creatorId);
    }

    /**
     * Initialised with the field, so it exists before the constructor body calls initView to fill
     * it.
     */
    ArrayList<FamilyLikedAnchorView> likedAnchors = new ArrayList<>();

    public void setData(FamilyHomePageEntity data) {
        if (data.data != null) {
            if (data.data.family != null) {
                // Kept for openGuards; it stays null until a response that contains family
                // arrives.
                chatRoomId = data.data.family.chatRoomId;
                // Displayed as guardSize/guardCapacity, e.g. 3/5.
                countView.setText(new StringBuilder().append(data.data.family.guardSize).append("/").append(data.data.family.guardCapacity));
            }
            if (CollectionUtils.isEmpty(data.data.guards)) {
                anchorsLayout.setVisibility(GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                anchorsLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(GONE);
                // guards is already known to be non-empty here, so likedCount is simply its size.
                int likedCount = CollectionUtils.isEmpty(data.data.guards) ? 0 : data.data.guards.size();
                for (int i = 0 ; i < likedAnchors.size(); i++){
                    // Slots are filled in order and any guards past the fifth are ignored. E.g.
                    // with 2 guards, slots 0 and 1 get data and slots 2 to 4 are hidden.
                    if(i < likedCount) {
                        likedAnchors.get(i).setData(data.data.guards.get(i));
                    }else{
                        // INVISIBLE keeps the slot's space, so the filled slots keep their
                        // positions.
                        likedAnchors.get(i).setVisibility(INVISIBLE);
                    }
                }

            }
        }
    }

    public void setFamilyId(long id){
        this.familyId = id;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }
}
