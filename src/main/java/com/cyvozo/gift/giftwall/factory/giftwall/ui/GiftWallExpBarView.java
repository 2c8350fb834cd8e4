/*
 * Shows the user's gift-wall level, a bar toward the next level, and a line that swaps the exp a
 * gift adds for the exp still needed. The presenter asks for data only for three source values,
 * and onExpResult sets the level and bar and hands the ExpModel and count back to the presenter.
 * Later calls through bindExpModel or bindGift reread that stored model and count via
 * updateExpData, where a higher level flashes a light and fills the bar before the new values
 * appear. Each level change is also written to the current user through UserInfoService.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.ShineTextView;
import com.cyvozo.gift.giftwall.factory.giftwall.ExpContract;
import com.cyvozo.gift.giftwall.factory.giftwall.presenter.ExpPresenterImpl;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ExpModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.model.GiftWallExpBarModel;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class GiftWallExpBarView extends RelativeLayout implements ExpContract.ExpListener {
  private TextView levelText;
  private ShineTextView nextLevelText;
  private ProgressBar progressBar;
  private TextView diffText;
  private TextView remindText;
  private ImageView lightView;
  private ExpContract.ExpPresenter presenter;
  /**
   * Last level shown; upgradeLevel compares against it to detect a level-up.
   */
  private int currentLevel;
  /**
   * Read by initLayout; only the constructor taking a source sets it before then, so the other
   * constructors never request data.
   */
  public String source;

  public GiftWallExpBarView(Context context) {
    super(context);
    initLayout();
  }

  public GiftWallExpBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initLayout();
  }

  public GiftWallExpBarView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initLayout();
  }

  public GiftWallExpBarView(Context context, String source) {
    super(context);
    this.source = source;
    initLayout();
  }

  private void initLayout() {

    setMinimumHeight(DensityUtils.dpToPx(getContext(), 30));
    LayoutInflater.from(this.getContext()).inflate(R.layout.giftwall_expbar_layout, this, true);
    levelText = (TextView) findViewById(R.id.giftwall_expbar_current_level);
    nextLevelText = (ShineTextView) findViewById(R.id.nextlevel);
    progressBar = (ProgressBar) findViewById(R.id.giftwall_expbar_progress);
    lightView = (ImageView) findViewById(R.id.giftwall_expbar_light);
    diffText = (TextView) findViewById(R.id.giftwall_expbar_diff_tv);
    remindText = (TextView) findViewById(R.id.giftwall_expbar_remind_tv);

    // The presenter reports back to this view through onExpResult.
    presenter = new ExpPresenterImpl(this, new GiftWallExpBarModel());
    if ("gift_wall_room".equals(source)
        || "gift_wall_social_game".equals(source)
        || "gift_wall_audio".equals(source)) {
      presenter.requestExp(source);
    }
  }

  @Override
  public void onExpResult(ExpModel expModel, int count) {
    if (expModel == null) {
      return;
    }
    ExpModel.RankModel rank = expModel.rank;
    if (rank == null) {
      return;
    }
    // When showCtrl is null the bar is shown.
    if (expModel.showCtrl != null && expModel.showCtrl.expBar == 0) {
      setVisibility(View.GONE);
    } else {
      setVisibility(View.VISIBLE);
      IKLog.verbose("initData current_value=%s, next_diff=%s, expModel.showCtrl.exp_bar",
          rank.currentValue, rank.nextDiff,
          expModel.showCtrl == null ? null : expModel.showCtrl.expBar);
      applyLevel(rank.level);
      showExpGain(count, rank.nextDiff);
      setProgress(rank.currentValue, rank.nextDiff, count);
      // Stored so later updates can rebind without a new request.
      presenter.setExp(expModel);
      presenter.setCount(count);
    }
  }

  /**
   * Returns on a null model or rank. upgradeLevel runs first because it also advances
   * currentLevel. With bySwitch the gain text slides to the remaining text; otherwise only the
   * remaining text changes, without animation.
   */
  public void updateExpData(ExpModel expModel, int count, boolean bySwitch) {
    if (expModel == null) {
      return;
    }
    ExpModel.RankModel rank = expModel.rank;
    if (rank == null) {
      return;
    }
    boolean upgrade = upgradeLevel(rank.level);
    if (bySwitch) {
      IKLog.verbose("\u624b\u52a8\u5207\u6362\u793c\u7269 updateData current_value=%s, next_diff=%s",
          rank.currentValue, rank.nextDiff);
      showExpGain(count, rank.nextDiff);
    } else {
      IKLog.verbose("\u957f\u8fde\u63a5\u8fd4\u56de updateData current_value=%s, next_diff=%s",
          rank.currentValue, rank.nextDiff);
      showRemind(rank.nextDiff);
    }
    if (upgrade) {
      animateProgress(rank.currentValue, rank.nextDiff, count);
    } else {
      setProgress(rank.currentValue, rank.nextDiff, count);
    }
    presenter.setExp(expModel);
    presenter.setCount(count);
  }

  /**
   * Reuses the count the presenter stored last and does not animate the gain text.
   */
  public void bindExpModel(ExpModel model) {
    updateExpData(model, presenter.getCount(), false);
  }

  public void setPresenter(ExpContract.ExpPresenter presenter) {
    this.presenter = presenter;
  }

  /**
   * currentLevel is set even with no current user, but then the user and labels stay as they are.
   */
  private void applyLevel(int newLevel) {
    this.currentLevel = newLevel;
    UserInfoService service = ServiceLocator.getInstance().getService
        (UserInfoService.class);
    UserModel userModel = service.getCurrentUser();
    if (userModel == null) {
      return;
    }
    userModel.level = newLevel;
    service.setCurrentUser(userModel);
    levelText.setText("LV." + newLevel);
    nextLevelText.setText("LV." + (newLevel + 1));
  }

  /**
   * Only a strictly higher level counts; an equal or lower level or a missing user returns false
   * and changes nothing.
   */
  private synchronized boolean upgradeLevel(int newLevel) {
    boolean result = false;

    UserInfoService service = ServiceLocator.getInstance().getService
        (UserInfoService.class);
    UserModel userModel = service.getCurrentUser();
    if (userModel == null) {
      return result;
    }

    IKLog.verbose("updateLevel mCurrUserLevel=%s, newLevel=%s", currentLevel, newLevel);
    if (newLevel > currentLevel) {
      this.currentLevel = newLevel;
      userModel.level = newLevel;
      service.setCurrentUser(userModel);
      levelText.setText("LV." + newLevel);
      nextLevelText.setText("LV." + (newLevel + 1));
      result = true;
    }

    return result;
  }

  /**
   * The gain text starts visible and the remaining text hidden until the slide swaps them.
   */
  private void showExpGain(int currentExp, int next_diff) {
    diffText.setText("+" + currentExp);
    diffText.setAlpha(1);

    remindText.setText(String.format(AppContext.getString(R.string.giftwall_expbar_remind_tv),
        formatExp(next_diff)));
    remindText.setAlpha(0);

    playSlideAnimation(diffText, remindText);
  }

  private void showRemind(int next_diff) {
    remindText.setText(String.format(AppContext.getString(R.string.giftwall_expbar_remind_tv),
        formatExp(next_diff)));
  }

  /**
   * The maximum is the exp at the next level and the secondary band shows the gift's share:
   * current 300, diff 200, gift 50 gives max 500, progress 300, secondary 350.
   */
  private void setProgress(int currentValue, int next_diff, int currentExp) {
    IKLog.verbose("curProgress=%s, next_diff=%s, giftExp=%s", currentValue, next_diff, currentExp);
    progressBar.setMax(currentValue + next_diff);
    progressBar.setProgress(currentValue);
    progressBar.setSecondaryProgress(currentValue + currentExp);
  }

  /**
   * On a level-up both bands fill to the bar's current maximum during the light flash, and 400 ms
   * later the new level's values are set.
   */
  private void animateProgress(final int currentValue, final int next_diff, final int currentExp) {
    IKLog.verbose("curProgress=%s, next_diff=%s, giftExp=%s", currentValue, next_diff, currentExp);
    float afterMaxProgress = this.progressBar.getMax();
    this.progressBar.setMax((int) afterMaxProgress);
    this.progressBar.setProgress((int) afterMaxProgress);
    this.progressBar.setSecondaryProgress((int) afterMaxProgress);
    playLightAnimation();
    postDelayed(new Runnable() {
      @Override
      public void run() {
        setProgress(currentValue, next_diff, currentExp);
      }
    }, 400);
  }

  /**
   * Below 10000 the integer is shown; up to 99999 the value is divided by 10000 and cut to one
   * decimal; above that the quotient's integer part is used, the last two with a suffix character.
   * So 12345 gives 1.2 and 123456 gives 12, each suffixed.
   */
  private String formatExp(double exp) {
    String result = "";
    if (exp < 10000) {
      result = String.valueOf((int) exp);
    } else if (exp >= 10000 && exp < 100000) {
      DecimalFormat formator = new DecimalFormat("###.0");
      formator.setRoundingMode(RoundingMode.DOWN);
      result = formator.format(exp / 10000) + "\u4e07";
    } else {
      result = (int) (exp / 10000) + "\u4e07";
    }
    return result;
  }

  public void bindGift(GiftModel giftInfo, boolean bySwitch) {
    // The gain is the gift's exp only when bySwitch is true, and 0 otherwise; updateExpData is
    // always told true, so the slide plays either way and giftInfo is read only when bySwitch
    // holds.
    updateExpData(presenter.getExp(), bySwitch ? giftInfo.exp : 0, true);
  }

  /**
   * Scales the light from 0 to twice its size while animating its alpha, starting after a 100 ms
   * delay.
   */
  private void playLightAnimation() {
    AnimatorSet lightAnimSetUp = new AnimatorSet();
    ObjectAnimator lightAnimSetUpX = ObjectAnimator.ofFloat(lightView, View.SCALE_X, 0f, 2f);
    lightAnimSetUpX.setInterpolator(new DecelerateInterpolator());
    lightAnimSetUpX.setDuration(300);
    ObjectAnimator lightAnimSetUpY = ObjectAnimator.ofFloat(lightView, View.SCALE_Y, 0f, 2f);
    lightAnimSetUpY.setInterpolator(new DecelerateInterpolator());
    lightAnimSetUpY.setDuration(300);
    ObjectAnimator alphaUpAnim = ObjectAnimator.ofFloat(lightView, View.ALPHA, 0f, 1f);
    alphaUpAnim.setInterpolator(new DecelerateInterpolator());
    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(lightView, View.ALPHA, 1f, 0f);
    alphaAnim.setInterpolator(new DecelerateInterpolator());
    lightAnimSetUp.play(lightAnimSetUpX).with(lightAnimSetUpY).with(alphaUpAnim).
        after(100).with(alphaAnim);
    lightAnimSetUp.start();
  }

  /**
   * One set reused by every slide; cancel() stops a pending slide before the next is built.
   */
  private AnimatorSet mAnimatorSet;

  /**
   * After a 3000 ms pause the from view moves up 80 px while the to view slides up 80 px into
   * place and fades in; when the fade ends the from view is hidden and its offset reset so the
   * next slide starts from rest.
   */
  private void playSlideAnimation(final View from, View to) {
    if (mAnimatorSet == null) {
      mAnimatorSet = new AnimatorSet();
    }
    mAnimatorSet.cancel();

    ObjectAnimator animatorTop = ObjectAnimator.ofFloat(from,
        View.TRANSLATION_Y, new float[]{0, -80});
    animatorTop.setInterpolator(new DecelerateInterpolator());
    animatorTop.setDuration(400);

    ObjectAnimator animatorFromAlpha = ObjectAnimator.ofFloat(from,
        View.ALPHA, new float[]{1.0f, 0f});
    animatorFromAlpha.setInterpolator(new DecelerateInterpolator());
    animatorFromAlpha.setDuration(400);

    ObjectAnimator animatorBottom = ObjectAnimator.ofFloat(to,
        View.TRANSLATION_Y, new float[]{80, 0});
    animatorBottom.setInterpolator(new DecelerateInterpolator());
    animatorBottom.setDuration(400);

    ObjectAnimator animatorToAlpha = ObjectAnimator.ofFloat(to,
        View.ALPHA, new float[]{0f, 1f});
    animatorToAlpha.setInterpolator(new DecelerateInterpolator());
    animatorToAlpha.setDuration(400);

    animatorToAlpha.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        from.setAlpha(0);
        from.setTranslationY(0);
      }
    });

    mAnimatorSet.play(animatorTop).after(3000).with(animatorBottom).with(animatorToAlpha);
    mAnimatorSet.start();
  }
}
