/*
 * Shows one 64dp square user avatar, with an add background, a status label, an audit text and a
 * no-avatar background layered over a Fresco portrait. setAvatatInfo picks one of three states
 * from the URL. An empty URL shows the add background, the literal "default" shows the bundled
 * default head, and any other value is resolved through the HostResolver service and loaded.
 * setEnabled swaps the portrait overlays for the no-avatar background.
 */
package com.quavatro.cyvozo.business.user.edit.main.view.avatar;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

public class AvatarView extends RelativeLayout {

  /**
   * Computed once when the class is initialized, from the application context, so AppContext must
   * already hold a context before the first AvatarView is created.
   */
  private static final int AVATAR_WIDTH = DensityUtils.dpToPx(AppContext.getContext(), 64.0F);//px
  private static final int AVATAR_HEIGHT = DensityUtils.dpToPx(AppContext.getContext(), 64.0F);//px

  private View addBg;
  private View avatarLabel;
  private SimpleDraweeView portrait;
  private View noAvatarBg;
  private View auditText;

  public AvatarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public AvatarView(Context context) {
    super(context);
    initView();
  }


  private void initView() {
    // The view sets its own layout params to the fixed square when it is constructed.
    setLayoutParams(new ViewGroup.LayoutParams(AVATAR_WIDTH, AVATAR_HEIGHT));
    // Inflating with this view as parent lets the findViewById calls below find the children on
    // this view.
    LayoutInflater.from(getContext()).inflate(R.layout.avatar_view_layout, this);
    noAvatarBg = findViewById(R.id.noAvatatBg);
    portrait = (SimpleDraweeView) findViewById(R.id.user_portrait);
    avatarLabel = findViewById(R.id.avatatLabel);
    auditText = findViewById(R.id.auditText);
    addBg = findViewById(R.id.avatatAddBg);
    setClickable(true);
  }

  /**
   * 设置头像信息
   *
   * @param url         头像的url
   * @param showIcon2  是否显示带状态标记
   * @param showAuditText 是否显示审核中
   */
  public void setAvatatInfo(String url, Boolean showIcon2, Boolean showAuditText) {

    // Null or empty URL: the add background shows and the portrait hides. The image is still reset
    // to the default drawable and the tag cleared, so a later call does not treat the old image as
    // the current one.
    if (TextUtils.isEmpty(url)) {
      portrait.setImageURI(Uri.parse("res://com.quavatro.cyvozo/"
          + R.drawable.default_head2));
      portrait.setTag(null);
      addBg.setVisibility(View.VISIBLE);
      auditText.setVisibility(GONE);
      avatarLabel.setVisibility(View.GONE);
      portrait.setVisibility(View.GONE);
      return;
    }

    // The literal "default" shows the default head drawable with no add background, label or audit
    // text.
    if (url.equals("default")) {
      portrait.setImageURI(Uri.parse("res://com.quavatro.cyvozo/"
          + R.drawable.default_head2));
      portrait.setTag(null);
      addBg.setVisibility(GONE);
      auditText.setVisibility(GONE);
      avatarLabel.setVisibility(View.GONE);
      portrait.setVisibility(View.VISIBLE);
      return;
    }

    // The tag holds whatever string was last stored on the portrait; null becomes an empty string
    // so the startsWith check cannot throw.
    String oldUrl = (String) portrait.getTag();
    if (oldUrl == null) {
      oldUrl = "";
    }

    // The raw URL goes through the HostResolver service with 200 and 200 as range arguments, and
    // only the resolved URL is loaded or prefetched.
    String newUrl =
        ServiceLocator.getInstance()
            .getService(HostResolver.class)
            .resolveInRange(url, 200, 200);
    // a local file is currently shown: only warm the memory cache for the remote image
    if (oldUrl.startsWith("file://")) {
      ImagePipeline imagePipeline = Fresco.getImagePipeline();
      // Skips the request when the bitmap is already in memory. The portrait is not changed in
      // this branch, so the local file stays on screen.
      if (!imagePipeline.isInBitmapMemoryCache(Uri.parse(newUrl))) {
        ImageRequest req =
            ImageRequestBuilder.newBuilderWithSource(Uri.parse(newUrl))
                .setCacheChoice(ImageRequest.CacheChoice.DEFAULT).build();

        imagePipeline.prefetchToBitmapCache(req, null);
      }
    } else {
      ImageLoader2.loadImage(portrait, newUrl, ImageRequest.CacheChoice.DEFAULT);
    }


    // Label and audit text follow the flags passed on each call.
    portrait.setVisibility(VISIBLE);
    // Unlike the two early returns, this path hides noAvatarBg, which undoes a previous
    // setEnabled(false).
    avatarLabel.setVisibility(showIcon2 ? VISIBLE : GONE);
    auditText.setVisibility(showAuditText ? VISIBLE : GONE);
    noAvatarBg.setVisibility(View.GONE);
    invalidate();
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // Disabling hides every overlay behind noAvatarBg. Enabling shows the label and audit text
    // whatever flags setAvatatInfo last received; addBg is left as it was.
    if (!enabled) {
      noAvatarBg.setVisibility(VISIBLE);
      portrait.setVisibility(GONE);
      avatarLabel.setVisibility(GONE);
      auditText.setVisibility(GONE);
    } else {
      noAvatarBg.setVisibility(GONE);
      portrait.setVisibility(VISIBLE);
      avatarLabel.setVisibility(VISIBLE);
      auditText.setVisibility(VISIBLE);
    }

  }
}
