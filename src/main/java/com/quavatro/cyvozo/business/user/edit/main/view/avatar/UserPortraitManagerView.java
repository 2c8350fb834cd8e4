/*
 * Manages a grid of six portrait slots for editing a user's album, plus a quality tip and a
 * photo-picking dialog. initViews collects the slots in order, sizes them square and starts a
 * main-thread poll. Each poll fetches user info for the logged-in uid and feeds onTagInfoLoaded,
 * which updates the first slot's tag. When the first album's image URL changes it re-renders
 * through showAlbums and re-posts itself every two seconds until the view is detached. showAlbums
 * fills the slots, hands the albums to AvatarGetDialog and asks the presenter for cover quality,
 * and setData shows or hides the tip. A slot click stores its index, and setIsHighQuality opens
 * the dialog at that index.
 */
package com.quavatro.cyvozo.business.user.edit.main.view.avatar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.user.account.model.UserInfoApi;
import com.quavatro.cyvozo.business.user.edit.avatar.AvatarGetDialog;
import com.quavatro.cyvozo.business.user.edit.main.entity.UserPortraitEntity;
import com.quavatro.cyvozo.business.user.edit.main.presenter.UserPortraitPresenter;
import com.quavatro.cyvozo.business.user.edit.main.view.UserPortraitContract;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.usercenter.R;

import java.util.ArrayList;

public class UserPortraitManagerView extends CustomBaseViewFrameLayout implements
    UserPortraitContract.View {


  /**
   * The six slots are also held in protraitViews in this order; slot 0 is the first album and the
   * only one that gets tag info.
   */
  private UserProtraitView protraitMoreOne;
  private UserProtraitView protraitMoreTwo;
  private UserProtraitView protraitMoreThree;
  private UserProtraitView protraitMoreFour;
  private UserProtraitView protraitMoreFive;
  private UserProtraitView protraitMoreSix;
  private View bottomContainer;
  private TextView tipsView;
  private AvatarGetDialog portraitGetDialog = null;

  private UserModel.UserAuthExtra userAuthExtra;
  private OnPortraitSelectListener listener;
  /**
   * When true and the dialog's current index is 0, showGetDialog shows an upload tip toast.
   */
  private boolean highQuality = true;
  private int userId;
  private ArrayList<UserProtraitView> protraitViews;

  private UserPortraitContract.Presenter presenter;
  /**
   * Set by showAlbums when the stat contains bit value 2; while true, neither setTagInfo nor
   * polling updates the first slot's tag.
   */
  private boolean unsetMode = false;
  private Handler handler;
  /**
   * Image URL of the first album from the last poll. It starts empty, so the first poll that
   * returns an album always calls showAlbums.
   */
  private String lastAlbumUrl = "";

  public UserPortraitManagerView(Context context) {
    super(context);
  }

  public UserPortraitManagerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.user_protrait_manager_layout;
  }

  @Override
  protected void initViews() {
    this.protraitMoreOne = (UserProtraitView) this.findViewById(R.id.protrait_more_one);
    this.protraitMoreTwo = (UserProtraitView) this.findViewById(R.id.protrait_more_two);
    this.protraitMoreThree = (UserProtraitView) this.findViewById(R.id.protrait_more_three);
    this.protraitMoreFour = (UserProtraitView) this.findViewById(R.id.protrait_more_four);
    this.protraitMoreFive = (UserProtraitView) this.findViewById(R.id.protrait_more_five);
    this.protraitMoreSix = (UserProtraitView) this.findViewById(R.id.protrait_more_six);
    this.bottomContainer = this.findViewById(R.id.ll_bottom_container);
    this.tipsView = (TextView) findViewById(R.id.protrait_tips);

    // List order defines each slot's index, which is stored as its tag below and read back in
    // onItemClick.
    protraitViews = new ArrayList<>();
    protraitViews.add(protraitMoreOne);
    protraitViews.add(protraitMoreTwo);
    protraitViews.add(protraitMoreThree);
    protraitViews.add(protraitMoreFour);
    protraitViews.add(protraitMoreFive);
    protraitViews.add(protraitMoreSix);

    portraitGetDialog = new AvatarGetDialog(getContext());
    for (int i = 0; i < protraitViews.size(); i++) {
      protraitViews.get(i).setOnClickListener(v -> onItemClick(v));
      protraitViews.get(i).setTag(i);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
          protraitViews.get(i).getLayoutParams());

      // Each slot becomes a square one third of screen width minus 54dp. With a 1080px screen and
      // 54dp converting to 162px, both sides are (1080-162)/3 = 306px.
      layoutParams.height = (DensityUtils.getScreenWidth(getContext()) - DensityUtils
          .dpToPx(getContext(), 54.0F)) / 3;
      layoutParams.width = (DensityUtils.getScreenWidth(getContext()) - DensityUtils
          .dpToPx(getContext(), 54.0F)) / 3;
      protraitViews.get(i).setLayoutParams(layoutParams);
    }

    presenter = new UserPortraitPresenter(this);
    handler = new Handler(Looper.getMainLooper());
    // Polls user info for the logged-in uid; requestTagInfo does nothing for uid 0.
    refreshRunnable = new Runnable() {
      @Override
      public void run() {
        requestTagInfo(ServiceLocator.getInstance()
            .getService(LoginService.class)
            .getUid());
      }
    };
    // First poll runs after 500ms on the main looper; later ones are re-posted from
    // onTagInfoLoaded.
    handler.postDelayed(refreshRunnable, 500L);


    this.presenter = new UserPortraitPresenter(this);

  }

  public void setListener(OnPortraitSelectListener listener) {
    this.listener = listener;
  }

  public void showAlbums(UserModel.UserAuthExtra user,
      String lastAlbumUrl, int mStat) {

    this.userAuthExtra = user;
    // Every slot is first made invisible and disabled, so slots beyond the data stay hidden but
    // keep their layout space.
    for (UserProtraitView protrait : protraitViews) {
      protrait.setVisibility(INVISIBLE);
      protrait.setEnabled(false);
    }

    // Bit value 2 selects unset mode. A stat of 3 gives 3 & 2 = 2, so only the first slot shows,
    // with its empty view and cleared tag. A stat of 1 gives 0, and the album branch runs instead.
    if ((mStat & 2) == 2) {
      unsetMode = true;
      protraitViews.get(0).setVisibility(View.VISIBLE);
      protraitViews.get(0).setEnabled(true);
      protraitViews.get(0).showEmptyView();
      protraitViews.get(0).setTagInfo("");
      bottomContainer.setVisibility(GONE);
    } else {
      unsetMode = false;
      // At most six albums are drawn; slot 0 gets the head label flag, and status 0 is passed as
      // isDefault.
      int count = user.new_portrait_album.size();
      for (int i = 0; i < count && i < 6; i++) {
        UserModel.UserAuthExtra.PortraitAlbum album = user.new_portrait_album.get(i);
        protraitViews.get(i).setVisibility(View.VISIBLE);
        protraitViews.get(i).setEnabled(true);
        protraitViews.get(i).hideEmptyView();
        protraitViews.get(i).setData(album.img,
            album.status == 0, i == 0, false, false);
      }


      // With fewer than six albums, the next free slot becomes an add or a locked slot. With six
      // or more, no extra slot appears and the bottom container keeps its previous visibility.
      if (count < 6) {
        protraitViews.get(count).setVisibility(View.VISIBLE);
        protraitViews.get(count).setEnabled(true);

        // The bottom container appears only from three albums up: a count of 3 shows it, a count
        // of 2 hides it.
        if ((count <= 2)) {
          bottomContainer.setVisibility(GONE);
        } else {
          bottomContainer.setVisibility(VISIBLE);
        }

        // user.show picks a clickable empty add slot; otherwise the slot is locked and not
        // clickable.
        if (user.show) {//插空
          protraitViews.get(count).setData("", false, false, true, false);
        } else {
          protraitViews.get(count).setData("", false, false, false, true);
        }

      }

    }

    // In unset mode the dialog receives no albums and an empty URL.
    if (unsetMode) {
      getPortraitGetDialog().setAlbums((UserModel.UserAuthExtra) null, "");
    } else {
      getPortraitGetDialog().setAlbums(user, lastAlbumUrl);
    }


    // Cover_info is requested only when setId gave a non-zero id and lastAlbumUrl is non-empty.
    if (userId != 0 && !TextUtils.isEmpty(lastAlbumUrl)) {
      presenter.requestUserPortrait(userId, "cover_info", lastAlbumUrl);
    }
  }

  /**
   * The listener is notified before the clicked slot's index is read from its tag into
   * currentIndex, which showGetDialog later uses.
   */
  private void onItemClick(View v) {
    if (listener != null) {
      listener.onSelected(true);
    }
    currentIndex = (Integer) v.getTag();
  }

  private int currentIndex = 0;

  private void showGetDialog() {

    UserModel user = ServiceLocator.getInstance().getService(UserInfoService.class)
        .getCurrentUser();

    // Nothing opens without both a dialog and a current user.
    if (portraitGetDialog != null && user != null) {

      portraitGetDialog.setCurrent(currentIndex);
      portraitGetDialog.show();

      if (portraitGetDialog.getCurrent() == 0 && highQuality) {
        ToastUtils.show(AppContext.getString(R.string.update_img_tip));
      }
    }
  }

  public int getCurrent() {
    // Falls back to 0 when no dialog exists.
    return portraitGetDialog != null ? portraitGetDialog.getCurrent() : 0;
  }


  public AvatarGetDialog getPortraitGetDialog() {
    // Created lazily, so callers get a dialog even before initViews has built one.
    if (portraitGetDialog == null) {
      portraitGetDialog = new AvatarGetDialog(getContext());
    }
    return portraitGetDialog;
  }

  public ArrayList<String> getAlbumsStringList() {
    ArrayList<String> albumUrls;

    // Returns null rather than an empty list until showAlbums has stored album data; null album
    // entries are skipped.
    if (userAuthExtra == null) {
      return null;
    }
    albumUrls = new ArrayList<String>();
    for (int t = 0; t < userAuthExtra.new_portrait_album.size() && t <= 6; t++) {
      UserModel.UserAuthExtra.PortraitAlbum album = userAuthExtra.new_portrait_album.get(t);
      if (album != null) {
        albumUrls.add(album.img);
      }
    }
    return albumUrls;
  }

  @Override
  public void setData(UserPortraitEntity userPortraitEntity) {
    // A null entity or a missing cover_info hides the tip; a non-zero dm_err, or a quality other
    // than 1, shows it.
    if (userPortraitEntity == null) {
      hideTips();
      return;
    }

    if (userPortraitEntity != null && userPortraitEntity.dm_err != 0) {
      showQualityTips();
      return;
    }

    if (userPortraitEntity.data == null || userPortraitEntity.data.portraits == null
        || userPortraitEntity.data.portraits.cover_info == null) {
      hideTips();
      return;
    }

    if (userPortraitEntity.data.portraits.cover_info.quality != 1) {
      showQualityTips();
    } else {
      hideTips();
    }

  }


  private void showQualityTips() {
    tipsView.setVisibility(View.VISIBLE);
    SpannableString spannableString = new SpannableString("上传人像清晰的真实照片，让缘分从美美的头像开始");
    // Colours the characters at indices 2 through 5, because end index 6 is exclusive.
    spannableString
        .setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.common_title_txt_3)),
            2,
            6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    tipsView.setText(spannableString);

  }

  private void hideTips() {
    tipsView.setVisibility(View.GONE);
  }


  private void applyHighQuality() {
    if (portraitGetDialog != null) {
      this.portraitGetDialog.setHighQuality(highQuality);
    }
  }

  @Override
  public void setId(int userId) {
    this.userId = userId;
  }

  private Runnable refreshRunnable;

  private void requestTagInfo(int star) {

    // A uid of 0 skips the request and so ends polling, since only onTagInfoLoaded re-posts the
    // runnable.
    if (star == 0) {
      return;
    }

    UserInfoApi.getUpStarInfo(star)
        .doOnNext(data -> onTagInfoLoaded(data))
        .subscribe(new DefaultSubscriber("UserPortraitManagerView-->reqTagInfo"));
  }

  private void onTagInfoLoaded(HttpResponse2 response) {

    // Each early return here also stops polling, because the re-post sits at the end of the
    // method.
    if (null == response || null == response.getResultEntity()) {
      return;
    }
    UserModel userModel = ((UserResultModel) response.getResultEntity()).user;
    if (userModel == null
        || userModel.verify_extra == null
        || CollectionUtils.isEmpty(userModel.verify_extra.new_portrait_album)) {
      return;
    }

    UserModel.UserAuthExtra.PortraitAlbum upAlbum =
        userModel.verify_extra.new_portrait_album.get(0);
    // The first album's tips go to the first slot unless unset mode is active.
    if (null != upAlbum && !unsetMode) {
      protraitMoreOne.setTagInfo(upAlbum.tips);
    }

    // Slots are re-rendered only when the first album's URL changes, so identical polls every two
    // seconds leave them untouched.
    if (!lastAlbumUrl.equals(upAlbum.img)) {
      lastAlbumUrl = upAlbum.img;
      showAlbums(userModel.verify_extra, upAlbum.img, userModel.unset_stat);
    }

    // keep polling while the view is attached
    handler.postDelayed(refreshRunnable, 2000L);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if(handler != null){
      // Removing all callbacks and messages ends the poll loop; without it the runnable would keep
      // firing after detach.
      handler.removeCallbacksAndMessages(null);
    }
  }

  public interface OnPortraitSelectListener {
    void onSelected(boolean isClick);
  }

  /**
   * The flag is stored and passed to the dialog before the dialog is shown, so it is already set
   * when the dialog opens.
   */
  public void setIsHighQuality(boolean isHighQuality) {
    this.highQuality = isHighQuality;
    applyHighQuality();
    showGetDialog();
  }

  public void setTagInfo(String tagInfo) {
    // Empty tags are ignored rather than clearing the label, and unset mode blocks any update.
    if (TextUtils.isEmpty(tagInfo) || unsetMode) {
      return;
    }

    protraitMoreOne.setTagInfo(tagInfo);
  }
}
