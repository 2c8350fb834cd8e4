/*
 * Vertical gift-wall header holding an exp bar and a container for a selected-gift view. It
 * inflates its layout, adds one GiftWallExpBarView built with the given source, and forwards exp
 * and gift bindings to it. A refBgRes of zero or less falls back to a default color.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ExpModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;

public class TopView extends LinearLayout {

  private FrameLayout expContainer;
  private GiftWallExpBarView expBar;
  private FrameLayout topContainer;
  private String source;

  @SuppressLint("ResourceType")
  public TopView(Context context, String source, int refBgRes) {
    super(context);
    // 房间礼物墙 bgColor 由外部传递
    this.source = source;
    if (refBgRes <= 0) {
        refBgRes = R.color.business_giftwall_color;
    }
    setBackgroundResource(refBgRes);
    initLayout(context);
  }

  private void initLayout(Context context) {
    setOrientation(VERTICAL);
    LayoutInflater.from(context).inflate(R.layout.refactor_layout_giftwall_top, this, true);
    expContainer = (FrameLayout) findViewById(R.id.gift_wall_exp_view_container);
    topContainer = (FrameLayout) findViewById(R.id.gift_wall_top_view_container);

    addExpBar(context);
  }

  /**
   * The bar starts hidden until its exp result shows it. Removing it first keeps a repeated add
   * from failing on an existing parent.
   */
  private void addExpBar(Context context) {
    if (expBar == null) {
      expBar = new GiftWallExpBarView(context, source);
    }
    expBar.setVisibility(View.GONE);
    expContainer.removeView(expBar);
    expContainer.addView(expBar);
  }

  public void bindExp(ExpModel model) {
    if (expBar == null) {
      return;
    }
    expBar.bindExpModel(model);
  }

  /**
   * Detaching clears every child of the old parent, not only this view. The container stays hidden
   * until setSelectGiftViewVisibility is called.
   */
  public void addSelectGiftView(View selectView) {
    if (selectView == null) {
      return;
    }
    ViewGroup vg = (ViewGroup) selectView.getParent();
    if (vg != null) {
      vg.removeAllViews();
    }
    topContainer.removeView(selectView);
    topContainer.addView(selectView);
    topContainer.setVisibility(View.GONE);
  }

  public void hideSelectGiftView() {
    if (topContainer != null) {
      topContainer.setVisibility(GONE);
    }
  }

  public void setSelectGiftViewVisibility(int visibility) {
    if (topContainer == null) {
      return;
    }
    topContainer.setVisibility(visibility);
  }

  public void bindGift(GiftModel giftInfo, boolean bySwitch) {
    if (giftInfo == null) {
      return;
    }
    if (expBar == null) {
      return;
    }
    expBar.bindGift(giftInfo, bySwitch);
  }
}
