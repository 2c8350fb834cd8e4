/*
 * Displays one scrolling barrage row: it chooses one of several stub layouts for a BarrageItem,
 * fills it with avatar, nickname, message, badges and colours, then slides the whole view across
 * the screen from right to left. showBarrage first binds through showByStyle, which also measures
 * the view and stores measuredWidth, screenWidth and duration, and then calls startAnimation,
 * which reads those fields. The translation runs at a fixed speed, so wider content or a larger
 * distance means a longer run. When the slide ends, FinishListener calls finishBarrage. That stops
 * any badge rotations, clears barrageItem, marks the view as free and notifies the
 * BarrageAnimationListener, which may hand the view a new item. Inflated stub layouts are cached
 * in stubViews and reused between items, so each bind resets visibility and backgrounds that an
 * earlier item may have changed.
 */
package com.cyvozo.gift.delegate.barrage.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.gift.R;
import com.cyvozo.gift.bitmap.BarrageImageUtils;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.cyvozo.gift.delegate.barrage.entity.BarrageItem;
import com.cyvozo.gift.delegate.barrage.entity.BarragePushModel;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.listener.FileDownloadListener;
import com.quavatro.cyvozo.resourcemanage.api.listener.FileListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.wellara.core.framework.ServiceLocator;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * One instance shows one item at a time; isRunning tells the owner whether it is busy. It is also
 * the click listener for the avatar views of every layout, and onClick tells them apart by view
 * id.
 */
public class BarrageView extends CustomBaseViewLinear implements View.OnClickListener {

    private static final String TAG = BarrageView.class.getSimpleName();
    /**
     * Static, so it is shared by every BarrageView; setDistance on any instance changes the start
     * offset and the duration of all later runs.
     */
    private static int distance;
    /**
     * Run length in milliseconds: (screenWidth + measuredWidth + distance) * 1000 / 200, which is
     * 200 px per second. For example, screen 1080, width 400 and distance 120 give 1600 px, so
     * 8000 ms.
     */
    private int duration;
    /**
     * Width of this whole view measured with unspecified specs in measureWidth; it sets both the
     * duration and the end position of the slide.
     */
    private int measuredWidth;
    /**
     * Item being shown; reset() nulls it at the end of a run. Bitmap callbacks compare their tag
     * with this field to drop results that belong to an earlier item.
     */
    private BarrageItem barrageItem;
    private BarrageAnimationListener animationListener;
    /**
     * Rotation started by startRotation or startRotations; repeats forever, so finishBarrage must
     * cancel it.
     */
    private ObjectAnimator rotateAnimator;
    /**
     * Second rotation, set only by startRotations when its second view is non-null.
     */
    private ObjectAnimator rotateAnimatorSecond;
    /**
     * Refreshed from the app screen size on every measureWidth call.
     */
    private int screenWidth;
    private int padding;
    /**
     * True from startAnimation until finishBarrage runs.
     */
    private boolean running = false;
    /**
     * Extra pixels added to the stroke text width in bindVipContent; defaults to 1 dp plus 1 px
     * and can be replaced with setRightGap.
     */
    private int rightGap;
    /**
     * 已加载的ViewStub布局，按stub id保存
     */
    private final SparseArray<ViewGroup> stubViews = new SparseArray<>();

    /**
     * 交给资源管理器的加载回调
     */
    private ArrayList<Object> pendingLoaders = new ArrayList<>();

    public BarrageView(Context context) {
        super(context);
    }

    /**
     * Binding must come before startAnimation, because binding measures the view and computes
     * duration and measuredWidth, and the animation reads both.
     */
    public void showBarrage(BarrageItem barrageItem, UserModel userModel) {
        this.barrageItem = barrageItem;
        showByStyle();
        startAnimation();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_barrage_add_view;
    }

    /**
     * After this, onClick posts nothing, and pending rank-icon bitmap callbacks see a different
     * item and ignore their result.
     */
    public void reset() {
        barrageItem = null;
    }

    @Override
    protected void initViews() {
        padding = DensityUtils.dpToPx(getContext(), 3);
        // For example, at 3x density this is 3 + 1 = 4 px.
        rightGap = DensityUtils.dpToPx(getContext(), 1) + 1;
    }

    /**
     * Dispatch: with no push model, the common layout is used. For type 0, style_template 0 to 6
     * picks a template and anything else falls back to common. For type 1, templates 1 to 5 pick
     * an SVGA layout and anything else uses level 1. Any other type binds nothing, so the stubs,
     * the measurement and the duration stay as the previous item left them.
     */
    private void showByStyle() {
        if (barrageItem == null) {
            return;
        }

        BarragePushModel pushModel = barrageItem.getPushModel();
        if(pushModel == null){
            showCommonBarrage();
            return;
        }

        IKLog.verbose("---->pushModel.style_template: "+pushModel.style_template +" pushModel.type: "+pushModel.type );
        if(pushModel.type == 0){
            switch (pushModel.style_template){
                case 0:
                    showTemplate0();
                    break;
                case 1:
                    showTemplate1();
                    break;

                case 2:
                    showVipLevelC();
                    break;
                case 3:
                    showVipLevelD();
                    break;
                case 4:
                    showVipLevelE();
                    break;
                case 5:
                    showVipLevelF();
                    break;
                case 6:
                    showVipLevelG();
                    break;
                default:
                    showCommonBarrage();
                    break;
            }
        }else if(pushModel.type == 1){
            switch (pushModel.style_template){
                case 1: showVipLevel1(); break;
                case 2: showVipLevel2(); break;
                case 3: showVipLevel3(); break;
                case 4: showVipLevel4(); break;
                case 5: showVipLevel5(); break;
                default: showVipLevel1(); break;
            }
        }
    }

    /**
     * Type 1, template 1: an avatar in a SimpleDraweeView and a bubble background with a single
     * border.
     */
    private void showVipLevel1(){
        IKLog.verbose("---------->showVipLevel1SVGA:");
        int stubId = R.id.stub_barrage_svga_1;
        // Stub layouts are inflated once and then cached by stub id, so later items only rebind
        // the views.
        ViewGroup barrageView = stubViews.get(stubId);
        if(barrageView == null){
            barrageView = inflateStub(stubId);
            stubViews.put(stubId, barrageView);
            IKLog.verbose("---------->showVipLevel1SVGA == null:");
        }

        ImageView userLevelView = barrageView.findViewById(R.id.img_barrage_user_level);
        ViewGroup containerTopView = barrageView.findViewById(R.id.container_barrage_top);
        SimpleDraweeView iconView =  barrageView.findViewById(R.id.img_barrage_icon);
        // Set on every show because the listener is removed for pk items in the common layout and
        // the views are shared.
        iconView.setOnClickListener(this);
        TextView name =  barrageView.findViewById(R.id.tv_barrage_name);
        TextView message =  barrageView.findViewById(R.id.tv_barrage_message);

        SimpleDraweeView liangLevelImg = barrageView.findViewById(R.id.img_barrage_liang);

        // Null auth: this layout binds no auth badge, and bindCommonViews skips it.
        bindCommonViews(iconView,liangLevelImg,null, name,message,containerTopView);
        // Makes this stub visible and hides every other cached stub.
        showStub(stubId);

        // The level badge comes from the user level and gender; these paths read getUser() without
        // a null check.
        BarrageImageUtils.setLevelImage(userLevelView, barrageItem.getUser().level, barrageItem.getUser().gender);
        // false means no inner white stroke is drawn.
        applyBubbleBackground(barrageItem.getPushModel(), message, false);
    }

    /**
     * Same as showVipLevel1 but bound to the second SVGA stub.
     */
    private void showVipLevel2(){
        IKLog.verbose("---------->showVipLevel2SVGA:");

        int stubId = R.id.stub_barrage_svga_2;
        ViewGroup barrageView = stubViews.get(stubId);
        if(barrageView == null){
            barrageView = inflateStub(stubId);
            stubViews.put(stubId, barrageView);
            IKLog.verbose("---------->showVipLevel2SVGA == null:");
        }

        ImageView userLevelView = barrageView.findViewById(R.id.img_barrage_user_level);
        ViewGroup containerTopView = barrageView.findViewById(R.id.container_barrage_top);
        SimpleDraweeView iconView =  barrageView.findViewById(R.id.img_barrage_icon);
        iconView.setOnClickListener(this);
        TextView name =  barrageView.findViewById(R.id.tv_barrage_name);
        TextView message =  barrageView.findViewById(R.id.tv_barrage_message);
        SimpleDraweeView liangLevelImg = barrageView.findViewById(R.id.img_barrage_liang);

        bindCommonViews(iconView,liangLevelImg,null,name,message,containerTopView);
        showStub(stubId);

        BarrageImageUtils.setLevelImage(userLevelView, barrageItem.getUser().level, barrageItem.getUser().gender);
        applyBubbleBackground(barrageItem.getPushModel(), message, false);
    }

    /**
     * Type 1, template 3: the avatar is drawn inside an SVGA frame rather than in the
     * SimpleDraweeView, and the bubble gets an inner white stroke.
     */
    private void showVipLevel3(){
        IKLog.verbose("---------->showVipLevel3SVGA:");

        int stubId = R.id.stub_barrage_svga_3;
        ViewGroup barrageView = stubViews.get(stubId);
        if(barrageView == null){
            barrageView = inflateStub(stubId);
            stubViews.put(stubId, barrageView);
            IKLog.verbose("---------->showVipLevel3SVGA == null:");
        }

        ImageView userLevelView = barrageView.findViewById(R.id.img_barrage_user_level);
        ViewGroup containerTopView = barrageView.findViewById(R.id.container_barrage_top);
        SimpleDraweeView iconView =  barrageView.findViewById(R.id.img_barrage_icon);
        SVGAImageView iconSvgaView = barrageView.findViewById(R.id.img_barrage_icon_svga);
        iconView.setOnClickListener(this);
        TextView name =  barrageView.findViewById(R.id.tv_barrage_name);
        TextView message =  barrageView.findViewById(R.id.tv_barrage_message);
        SimpleDraweeView liangLevelImg = barrageView.findViewById(R.id.img_barrage_liang);

        // INVISIBLE keeps the avatar's space in the layout while the SVGA view shows the picture.
        iconView.setVisibility(View.INVISIBLE);
        // A null icon stops bindCommonViews from loading the portrait into the hidden view.
        bindCommonViews(null,liangLevelImg,null,name,message,containerTopView);
        showStub(stubId);

        BarrageImageUtils.setLevelImage(userLevelView, barrageItem.getUser().level, barrageItem.getUser().gender);
        // The portrait URL is injected into the SVGA frame as its dynamic image.
        loadAndPlaySvga(iconSvgaView, barrageItem.getPushModel().svga_frame_res_id, barrageItem.getPortrait());
        applyBubbleBackground(barrageItem.getPushModel(), message, true);
    }

    /**
     * Like template 3, plus a second SVGA tail animation that gets no avatar.
     */
    private void showVipLevel4(){
        IKLog.verbose("---------->showVipLevel4SVGA:");

        int stubId = R.id.stub_barrage_svga_4;
        ViewGroup barrageView = stubViews.get(stubId);
        if(barrageView == null){
            barrageView = inflateStub(stubId);
            stubViews.put(stubId, barrageView);
            IKLog.verbose("---------->showVipLevel4SVGA == null:");
        }

        ImageView userLevelView = barrageView.findViewById(R.id.img_barrage_user_level);
        ViewGroup containerTopView = barrageView.findViewById(R.id.container_barrage_top);
        SimpleDraweeView iconView =  barrageView.findViewById(R.id.img_barrage_icon);
        SVGAImageView iconSvgaView = barrageView.findViewById(R.id.img_barrage_icon_svga);
        iconView.setOnClickListener(this);
        SVGAImageView iconTailSvgaView = barrageView.findViewById(R.id.img_barrage_tail_icon);
        TextView name =  barrageView.findViewById(R.id.tv_barrage_name);
        TextView message =  barrageView.findViewById(R.id.tv_barrage_message);
        SimpleDraweeView liangLevelImg = barrageView.findViewById(R.id.img_barrage_liang);
        iconView.setVisibility(View.INVISIBLE);
        bindCommonViews(null,liangLevelImg,null,name,message,containerTopView);
        showStub(stubId);

        BarrageImageUtils.setLevelImage(userLevelView, barrageItem.getUser().level, barrageItem.getUser().gender);
        loadAndPlaySvga(iconSvgaView, barrageItem.getPushModel().svga_frame_res_id, barrageItem.getPortrait());
        // A null avatar means no dynamic image is set on the tail animation.
        loadAndPlaySvga(iconTailSvgaView, barrageItem.getPushModel().svga_tail_res_id, null);
        applyBubbleBackground(barrageItem.getPushModel(), message, true);
    }

    /**
     * Same as showVipLevel4 but on the fifth SVGA stub.
     */
    private void showVipLevel5(){
        IKLog.verbose("---------->showVipLevel5SVGA:");

        int stubId = R.id.stub_barrage_svga_5;
        ViewGroup barrageView = stubViews.get(stubId);
        if(barrageView == null){
            barrageView = inflateStub(stubId);
            stubViews.put(stubId, barrageView);
            IKLog.verbose("---------->showVipLevel5SVGA == null:");
        }

        ImageView userLevelView = barrageView.findViewById(R.id.img_barrage_user_level);
        ViewGroup containerTopView = barrageView.findViewById(R.id.container_barrage_top);
        SimpleDraweeView iconView =  barrageView.findViewById(R.id.img_barrage_icon);
        SVGAImageView iconSvgaView = barrageView.findViewById(R.id.img_barrage_icon_svga);
        iconView.setOnClickListener(this);
        SVGAImageView iconTailSvgaView = barrageView.findViewById(R.id.img_barrage_tail_icon);
        TextView name =  barrageView.findViewById(R.id.tv_barrage_name);
        TextView message =  barrageView.findViewById(R.id.tv_barrage_message);
        SimpleDraweeView liangLevelImg = barrageView.findViewById(R.id.img_barrage_liang);
        iconView.setVisibility(View.INVISIBLE);
        bindCommonViews(null,liangLevelImg,null,name,message,containerTopView);
        showStub(stubId);

        BarrageImageUtils.setLevelImage(userLevelView, barrageItem.getUser().level, barrageItem.getUser().gender);
        loadAndPlaySvga(iconSvgaView, barrageItem.getPushModel().svga_frame_res_id, barrageItem.getPortrait());
        loadAndPlaySvga(iconTailSvgaView, barrageItem.getPushModel().svga_tail_res_id, null);
        applyBubbleBackground(barrageItem.getPushModel(), message, true);
    }

    /**
     * Binds the plain layout and returns its root, so showTemplate0 and showTemplate1 can restyle
     * its message view afterwards.
     */
    private ViewGroup showCommonBarrage() {
        IKLog.verbose("---------->showCommonBarrage:");
        final int stubId = R.id.stub_barrage_normal;
        ViewGroup normalBarrageView = stubViews.get(stubId);
        if (normalBarrageView == null) {
            normalBarrageView = inflateStub(stubId);
            stubViews.put(stubId, normalBarrageView);
            IKLog.verbose("---------->showCommonBarrage == null:");
        }

        ImageView levelImg = normalBarrageView.findViewById(R.id.img_barrage_user_level);
        ImageView levelV2Img = normalBarrageView.findViewById(R.id.img_level_v2);
        ImageView nobleV2Img = normalBarrageView.findViewById(R.id.img_noble_v2);
        ImageView dignityImg = normalBarrageView.findViewById(R.id.img_dignitary);
        ViewGroup containerTopView = normalBarrageView.findViewById(R.id.container_barrage_top);
        SimpleDraweeView iconView = normalBarrageView.findViewById(R.id.img_barrage_icon);
        TextView hostView = normalBarrageView.findViewById(R.id.tv_barrage_anger_owner);
        iconView.setOnClickListener(this);
        SimpleDraweeView authView = normalBarrageView.findViewById(R.id.img_barrage_auth);
        TextView name = normalBarrageView.findViewById(R.id.tv_barrage_name);

        TextView message = normalBarrageView.findViewById(R.id.tv_barrage_message);
        SimpleDraweeView liangLevelImg = normalBarrageView.findViewById(R.id.img_barrage_liang);
        // Passes every shared view, including the auth badge, which the SVGA layouts leave out.
        bindCommonViews(iconView,liangLevelImg,authView, name,message,containerTopView);
        showStub(stubId);

        // Argument order maps levelImg to imgView1, nobleV2Img to imgViewx, levelV2Img to imgView2
        // and dignityImg to imgView3 in bindRankIcons.
        bindRankIcons(barrageItem, levelImg, nobleV2Img, levelV2Img, dignityImg);

        // Records whether a pk border colour was applied, so the default border colour further
        // down does not overwrite it.
        boolean setCircle = false;
        BarragePushModel pc = barrageItem.getPushModel();
        // Not a pk item: hide the host label and drop its background so a reused layout shows
        // nothing from an earlier item.
        if (pc == null || pc.pk == null) {
            if (hostView != null) {
                hostView.setVisibility(View.GONE);
                hostView.setBackground(null);
            }
        } else {
            // For pk items, tapping the avatar opens no user dialog.
            iconView.setOnClickListener(null);
            // The border colour comes from pk.extra only when isValidColor accepts it; parseColor
            // is still wrapped in a catch, and a failure is only logged.
            if (BarrageImageUtils.isValidColor(pc.pk.extra)) {
                GenericDraweeHierarchy hierarchy = iconView.getHierarchy();
                if (hierarchy != null) {
                    RoundingParams params = hierarchy.getRoundingParams();
                    if (params != null) {
                        try {
                            params.setBorderColor(Color.parseColor(pc.pk.extra));
                            // The params are set again after the edit so the hierarchy picks up
                            // the new border colour.
                            hierarchy.setRoundingParams(params);
                            setCircle = true;
                        } catch (Throwable e) {
                            IKLog.verbose("parse pk circle color error. %s", e.getMessage());
                        }
                    }
                }
            }

            name.setTextColor(getContext().getResources().getColor(R.color.inke_color_12));

            if (hostView != null) {
                // The host label appears only when pk.source is non-empty and bg_body_color is
                // valid; its background is a rectangle with 2 dp corners filled with that body
                // colour.
                if (TextUtils.isEmpty(pc.pk.source) || !BarrageImageUtils.isValidColor(pc.bg_body_color)) {
                    hostView.setVisibility(View.GONE);
                    hostView.setBackground(null);
                } else {
                    hostView.setVisibility(View.VISIBLE);
                    hostView.setText(pc.pk.source);

                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setShape(GradientDrawable.RECTANGLE);
                    drawable.setColor(Color.parseColor(pc.bg_body_color));
                    drawable.setCornerRadius(AndroidUnit.DP.toPx (2));
                    hostView.setBackground(drawable);
                }
            }
        }

        // Non-pk items, or pk items whose colour was missing or failed to parse, get the default
        // border colour on the avatar's rounding params.
        if (!setCircle) {
            GenericDraweeHierarchy hierarchy = iconView.getHierarchy();
            if (hierarchy != null) {
                RoundingParams params = hierarchy.getRoundingParams();
                if (params != null) {
                    params.setBorderColor(getContext().getResources().getColor(R.color.inke_color_12));
                }
            }
        }

        return normalBarrageView;
    }

    /**
     * Common layout plus the push model's gradient on the message bubble.
     */
    private void showTemplate0(){
        ViewGroup normalBarrageView = showCommonBarrage();
        TextView message = normalBarrageView.findViewById(R.id.tv_barrage_message);
        applyTextBackground(barrageItem.getPushModel(), message);
    }

    /**
     * Same steps as showTemplate0.
     */
    private void showTemplate1(){
        ViewGroup normalBarrageView = showCommonBarrage();
        TextView message = normalBarrageView.findViewById(R.id.tv_barrage_message);
        applyTextBackground(barrageItem.getPushModel(), message);
    }

    /**
     * Type 0, template 2: the VIP layout whose top-right image turns once every 12 s.
     */
    private void showVipLevelC(){
        IKLog.verbose("---------->showVipLevelC:");
        final int stubId = R.id.stub_barrage_vip_three;
        ViewGroup levelCBarrageView = stubViews.get(stubId);
        if(levelCBarrageView == null){
            levelCBarrageView = inflateStub(stubId);
            stubViews.put(stubId, levelCBarrageView);
            IKLog.verbose("---------->showVipLevelC == null:");
        }

        SimpleDraweeView iconViewLevelC = levelCBarrageView.findViewById(R.id.img_barrage_icon_level_three);
        SimpleDraweeView liangViewLevelC = levelCBarrageView.findViewById(R.id.img_barrage_liang_level_three);
        SimpleDraweeView authLevelC = levelCBarrageView.findViewById(R.id.img_barrage_auth_level_three);
        ImageView levelImgLevelC = levelCBarrageView.findViewById(R.id.img_barrage_user_level_three);
        ImageView dignitaryImgLevelC = levelCBarrageView.findViewById(R.id.img_dignitary_three);
        ImageView levelV2ImgLevelC = levelCBarrageView.findViewById(R.id.img_level_v2_three);
        ImageView nobleV2ImgTopLevelC = levelCBarrageView.findViewById(R.id.img_noble_v2_three);
        SimpleDraweeView userLevelRankImgTopLevelC = levelCBarrageView.findViewById(R.id.img_barrage_user_level_rank_three);

        TextView nameTopLevelC = levelCBarrageView.findViewById(R.id.tv_barrage_name_level_three);
        TextView messageTopLevelC = levelCBarrageView.findViewById(R.id.tv_barrage_message_level_three);
        ViewGroup containerTopLevelC = levelCBarrageView.findViewById(R.id.container_barrage_top_level_three);

        TextView messageBottomLevelCStroke = levelCBarrageView.findViewById(R.id.tv_barrage_message_level_three_vip_stroke);
        ImageView vipLevelImgTopLevelC = levelCBarrageView.findViewById(R.id.vip_right_img_top_level_three);

        UserModel userModel = barrageItem.getUser();
        BarragePushModel pushModel = barrageItem.getPushModel();

        // Here the stub is shown before binding, while the SVGA levels bind first and show
        // afterwards.
        showStub(stubId);
        // Passes the stroke TextView, but bindVipViews passes null on in its place.
        bindVipViews(iconViewLevelC,liangViewLevelC,authLevelC, levelImgLevelC,levelV2ImgLevelC, dignitaryImgLevelC,
                nobleV2ImgTopLevelC,nameTopLevelC,messageTopLevelC,messageBottomLevelCStroke,userModel,pushModel,containerTopLevelC,
                userLevelRankImgTopLevelC);

        startRotation(vipLevelImgTopLevelC);
    }

    /**
     * Type 0, template 3: two images turn together, 12 s per turn.
     */
    private void showVipLevelD(){
        IKLog.verbose("---------->showVipLevelD:");
        final int stubId = R.id.stub_barrage_vip_four;
        ViewGroup levelDBarrageView = stubViews.get(stubId);
        if(levelDBarrageView == null){
            levelDBarrageView = inflateStub(R.id.stub_barrage_vip_four);
            stubViews.put(stubId, levelDBarrageView);
            IKLog.verbose("---------->showVipLevelD == null:");
        }
        SimpleDraweeView iconViewLevelD = levelDBarrageView.findViewById(R.id.img_barrage_icon_level_four);
        SimpleDraweeView liangViewLevelD = levelDBarrageView.findViewById(R.id.img_barrage_liang_level_four);
        SimpleDraweeView authLevelD = levelDBarrageView.findViewById(R.id.img_barrage_auth_level_four);
        ImageView levelImgLevelD = levelDBarrageView.findViewById(R.id.img_user_level_dignitary_four);
        ImageView dignitaryImgLevelD = levelDBarrageView.findViewById(R.id.img_dignitary_four);
        ImageView levelV2ImgLevelD = levelDBarrageView.findViewById(R.id.img_noble_level_four);
        ImageView nobleV2ImgTopLevelD = levelDBarrageView.findViewById(R.id.img_noble_v2_four);
        TextView nameTopLevelD = levelDBarrageView.findViewById(R.id.tv_barrage_name_level_four);
        SimpleDraweeView userLevelRankImgTopLevelD = levelDBarrageView.findViewById(R.id.img_barrage_user_level_rank_four);

        TextView messageTopLevelD = levelDBarrageView.findViewById(R.id.tv_barrage_message_level_four);
        ViewGroup containerTopLevelD = levelDBarrageView.findViewById(R.id.container_barrage_top_level_four);

        ImageView vipLevelImgTopLevelD = levelDBarrageView.findViewById(R.id.vip_right_img_top_level_four);
        ImageView vipLevelImgBottomLevelD = levelDBarrageView.findViewById(R.id.b_vip_right_img_bottom_level_four);

        UserModel userModel = barrageItem.getUser();
        BarragePushModel pushModel = barrageItem.getPushModel();

        showStub(stubId);
        bindVipViews(iconViewLevelD,liangViewLevelD,authLevelD, levelImgLevelD,levelV2ImgLevelD,dignitaryImgLevelD,
                nobleV2ImgTopLevelD,nameTopLevelD,messageTopLevelD,null,userModel,pushModel,containerTopLevelD,
                userLevelRankImgTopLevelD);

        startRotations(vipLevelImgBottomLevelD,vipLevelImgTopLevelD,12);
    }

    /**
     * Type 0, template 4: the left image and the bottom-right image turn, 18 s per turn.
     */
    private void showVipLevelE(){
        IKLog.verbose("---------->showVipLevelE:");
        final int stubId = R.id.stub_barrage_vip_five;
        ViewGroup levelEBarrageView = stubViews.get(stubId);
        if(levelEBarrageView == null){
            levelEBarrageView = inflateStub(R.id.stub_barrage_vip_five);
            stubViews.put(stubId, levelEBarrageView);
            IKLog.verbose("---------->showVipLevelE == null:");
        }
        SimpleDraweeView iconViewLevelE = levelEBarrageView.findViewById(R.id.img_barrage_icon_level_five);
        SimpleDraweeView liangViewLevelE = levelEBarrageView.findViewById(R.id.img_barrage_liang_level_five);
        SimpleDraweeView authLevelE = levelEBarrageView.findViewById(R.id.img_barrage_auth_level_five);
        ImageView levelImgLevelE = levelEBarrageView.findViewById(R.id.img_user_level_dignitary_five);
        ImageView dignitaryImgLevelE = levelEBarrageView.findViewById(R.id.img_dignitary_five);
        ImageView levelV2ImgLevelE = levelEBarrageView.findViewById(R.id.img_noble_level_five);
        ImageView nobleV2ImgTopLevelE = levelEBarrageView.findViewById(R.id.img_noble_v2_five);
        TextView nameTopLevelE = levelEBarrageView.findViewById(R.id.tv_barrage_name_level_five);
        SimpleDraweeView userLevelRankImgTopLevelE = levelEBarrageView.findViewById(R.id.img_barrage_user_level_rank_five);

        TextView messageTopLevelE = levelEBarrageView.findViewById(R.id.tv_barrage_message_level_five);
        ViewGroup containerTopLevelE = levelEBarrageView.findViewById(R.id.container_barrage_top_level_five);

        ImageView vipLevelImgBottomLevelE = levelEBarrageView.findViewById(R.id.b_vip_right_img_bottom_level_five);
        ImageView vipLeftLevelE = levelEBarrageView.findViewById(R.id.vip_left_level_five);

        UserModel userModel = barrageItem.getUser();
        BarragePushModel pushModel = barrageItem.getPushModel();

        showStub(stubId);
        bindVipViews(iconViewLevelE,liangViewLevelE,authLevelE, levelImgLevelE,levelV2ImgLevelE,dignitaryImgLevelE,
                nobleV2ImgTopLevelE,nameTopLevelE,messageTopLevelE,null,userModel,pushModel,containerTopLevelE,
                userLevelRankImgTopLevelE);

        startRotations(vipLeftLevelE,vipLevelImgBottomLevelE,18);
    }

    /**
     * Same as showVipLevelE on the sixth VIP stub.
     */
    private void showVipLevelF(){
        IKLog.verbose("---------->showVipLevelF:");
        final int stubId = R.id.stub_barrage_vip_six;
        ViewGroup levelFBarrageView = stubViews.get(stubId);
        if(levelFBarrageView == null){
            levelFBarrageView = inflateStub(R.id.stub_barrage_vip_six);
            stubViews.put(stubId, levelFBarrageView);
            IKLog.verbose("---------->showVipLevelF == null:");
        }
        SimpleDraweeView iconViewLevelF = levelFBarrageView.findViewById(R.id.img_barrage_icon_level_six);
        SimpleDraweeView liangViewLevelF = levelFBarrageView.findViewById(R.id.img_barrage_liang_level_six);
        SimpleDraweeView authLevelF = levelFBarrageView.findViewById(R.id.img_barrage_auth_level_six);
        ImageView levelImgLevelF = levelFBarrageView.findViewById(R.id.img_user_level_dignitary_six);
        ImageView dignitaryImgLevelF = levelFBarrageView.findViewById(R.id.img_dignitary_six);
        ImageView levelV2ImgLevelF = levelFBarrageView.findViewById(R.id.img_noble_level_six);
        ImageView nobleV2ImgTopLevelF = levelFBarrageView.findViewById(R.id.img_noble_v2_six);
        TextView nameTopLevelF = levelFBarrageView.findViewById(R.id.tv_barrage_name_level_six);
        SimpleDraweeView userLevelRankImgTopLevelF = levelFBarrageView.findViewById(R.id.img_barrage_user_level_rank_six);

        TextView messageTopLevelF = levelFBarrageView.findViewById(R.id.tv_barrage_message_level_six);
        ViewGroup containerTopLevelF = levelFBarrageView.findViewById(R.id.container_barrage_top_level_six);

        ImageView vipLevelImgBottomLevelF = levelFBarrageView.findViewById(R.id.b_vip_right_img_bottom_level_six);
        ImageView vipLeftLevelF = levelFBarrageView.findViewById(R.id.vip_left_level_six);

        UserModel userModel = barrageItem.getUser();
        BarragePushModel pushModel = barrageItem.getPushModel();

        showStub(stubId);
        bindVipViews(iconViewLevelF,liangViewLevelF,authLevelF, levelImgLevelF,levelV2ImgLevelF, dignitaryImgLevelF,
                nobleV2ImgTopLevelF,nameTopLevelF,messageTopLevelF,null,userModel,pushModel,containerTopLevelF,
                userLevelRankImgTopLevelF);

        startRotations(vipLeftLevelF,vipLevelImgBottomLevelF,18);
    }

    /**
     * Type 0, template 5: no rotating images, so finishBarrage finds both rotation fields null.
     */
    private void showVipLevelG(){
        IKLog.verbose("---------->showVipLevelG:");
        final int stubId = R.id.stub_barrage_vip_seven;
        ViewGroup levelGBarrageView = stubViews.get(stubId);
        if(levelGBarrageView == null){
            levelGBarrageView = inflateStub(R.id.stub_barrage_vip_seven);
            stubViews.put(stubId, levelGBarrageView);
            IKLog.verbose("---------->showVipLevelG == null:");
        }
        SimpleDraweeView iconViewLevelG = levelGBarrageView.findViewById(R.id.img_barrage_icon_level_seven);
        SimpleDraweeView liangViewLevelG = levelGBarrageView.findViewById(R.id.img_barrage_liang_level_seven);
        SimpleDraweeView authLevelG = levelGBarrageView.findViewById(R.id.img_barrage_auth_level_seven);
        ImageView levelImgLevelG = levelGBarrageView.findViewById(R.id.img_user_level_dignitary_seven);
        ImageView dignitaryImgLevelG = levelGBarrageView.findViewById(R.id.img_dignitary_seven);
        ImageView levelV2ImgLevelG = levelGBarrageView.findViewById(R.id.img_noble_level_seven);
        ImageView nobleV2ImgTopLevelG = levelGBarrageView.findViewById(R.id.img_noble_v2_seven);
        SimpleDraweeView userLevelRankImgTopLevelG = levelGBarrageView.findViewById(R.id.img_barrage_user_level_rank_seven);
        TextView nameTopLevelG = levelGBarrageView.findViewById(R.id.tv_barrage_name_level_seven);
        TextView messageTopLevelG = levelGBarrageView.findViewById(R.id.tv_barrage_message_level_seven);
        ViewGroup containerTopLevelG = levelGBarrageView.findViewById(R.id.container_barrage_top_level_seven);

        UserModel userModel = barrageItem.getUser();
        BarragePushModel pushModel = barrageItem.getPushModel();

        showStub(stubId);
        bindVipViews(iconViewLevelG,liangViewLevelG,authLevelG, levelImgLevelG,levelV2ImgLevelG,dignitaryImgLevelG,
                nobleV2ImgTopLevelG,nameTopLevelG,messageTopLevelG,null,userModel,pushModel,containerTopLevelG,
                userLevelRankImgTopLevelG);
    }

    /**
     * A full 0 to 360 degree turn every 12000 ms, repeated forever; a null view starts nothing and
     * leaves the field as it was.
     */
    private void startRotation(ImageView view) {
        if (view != null) {
            rotateAnimator = ObjectAnimator.ofFloat(view, View.ROTATION, 0.0F, 360.0F);
            rotateAnimator.setDuration(12000);
            rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.start();
        }
    }

    /**
     * duration here is the parameter in seconds, not the field; 18 becomes 18000 ms. The two views
     * share period and start time, so they turn in step.
     */
    private void startRotations(ImageView view1, ImageView view2, int duration) {
        if (view1 != null) {
            rotateAnimator = ObjectAnimator.ofFloat(view1, View.ROTATION, 0.0F, 360.0F);
            rotateAnimator.setDuration(duration*1000);
            rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.start();
        }
        if(view2 != null){
            rotateAnimatorSecond = ObjectAnimator.ofFloat(view2, View.ROTATION, 0.0F, 360.0F);
            rotateAnimatorSecond.setDuration(duration*1000);
            rotateAnimatorSecond.setRepeatMode(ObjectAnimator.RESTART);
            rotateAnimatorSecond.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimatorSecond.start();
        }
    }

    /**
     * Shows the rank badge only when the item has a rank icon URL. Otherwise it is hidden, so a
     * reused layout does not keep a badge from an earlier barrage. The stroke view is not passed on:
     * bindVipContent receives null for it.
     */
    private void bindVipViews(SimpleDraweeView levelIcon, SimpleDraweeView levelRightIcon, SimpleDraweeView auth,
                              ImageView stubUserLevelImgTopRank,ImageView stubLevelV2ImgTopRank,ImageView stubDignitaryImgTopRank,
                              ImageView stubNobleV2ImgTopRank,TextView name, TextView message, TextView messageStroke,
                              UserModel userModel,BarragePushModel pushModel,ViewGroup containerView,SimpleDraweeView userRank){
        // Hides the rank badge when there is no URL, so a reused layout does not keep the badge of
        // an earlier item.
        if (barrageItem != null && !StringUtils.isEmpty(barrageItem.getRankIconUrl())) {
            if(userRank != null){
                userRank.setImageURI(barrageItem.getRankIconUrl());
                userRank.setVisibility(VISIBLE);
            }
        } else if (userRank != null) {
            userRank.setVisibility(GONE);
        }
        bindVipContent(levelIcon,levelRightIcon,auth,stubUserLevelImgTopRank,stubLevelV2ImgTopRank, stubDignitaryImgTopRank,
                stubNobleV2ImgTopRank,name,message,null,userModel,pushModel,containerView);
    }

    /**
     * levelIcon, auth, name, message and containerView are used without null checks; only
     * levelRightIcon and messageStroke may be null.
     */
    private void bindVipContent(SimpleDraweeView levelIcon, SimpleDraweeView levelRightIcon, SimpleDraweeView auth,
                                ImageView stubUserLevelImg,ImageView stubLevelV2Img,ImageView stubDignitaryImg,
                                ImageView stubNobleV2Img,TextView name, final TextView message,final TextView messageStroke,
                                UserModel userModel,BarragePushModel pushModel,final ViewGroup containerView){
        if (barrageItem == null) {
            return;
        }

        // An empty portrait shows the default head image (see loadAvatar).
        loadAvatar(levelIcon, barrageItem.getPortrait());

        levelIcon.setOnClickListener(this);

        // The URL is resolved through HostResolver before loading; an empty URL hides the view and
        // clears its image so an old one cannot reappear.
        String levelRightUrl = barrageItem.getLiangUrl();
        if (levelRightIcon != null) {
            if (TextUtils.isEmpty(levelRightUrl)) {
                levelRightIcon.setVisibility(GONE);
                levelRightIcon.setImageURI("");
            } else {
                levelRightIcon.setVisibility(VISIBLE);
                final HostResolver resolver = ServiceLocator.getInstance().getService(HostResolver.class);
                String realUrl = resolver.resolve(levelRightUrl);
                loadAvatar(levelRightIcon, realUrl);
            }
        }

        String authUrl = barrageItem.getAuthUrl();
        if (TextUtils.isEmpty(authUrl)) {
            auth.setVisibility(GONE);
        } else {
            auth.setVisibility(VISIBLE);
            ImageLoader2.loadImage(authUrl, auth);
        }

        // Nickname is cut to the ellipsize limit; the message text is shown in full.
        name.setText(ellipsize(barrageItem.getNickname()));
        message.setText(barrageItem.getContent());

        // measure(0, 0) passes UNSPECIFIED specs, so the container reports its natural content
        // width.
        containerView.measure(0, 0);
        // The listener removes itself on its first call, so it runs once per bind after layout,
        // when getWidth() is real. Message min width = container width + 30 dp; for example 200 px
        // + 90 px at 3x gives 290.
        containerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                containerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int containerViewMiddlePadding = DensityUtils.dpToPx(getContext(), 30);
                int minWidth = containerView.getWidth() + containerViewMiddlePadding;
                message.setMinWidth(minWidth);

                // The stroke copy gets a fixed width when the measured message plus rightGap is
                // wider than minWidth (300 + 4 = 304 > 290), otherwise a min width of minWidth +
                // rightGap.
                if(messageStroke != null){
                    int strokeWidth = message.getMeasuredWidth() + rightGap;
                    if(minWidth < strokeWidth){
                        messageStroke.setWidth(strokeWidth);
                    }else{
                        messageStroke.setMinWidth(minWidth + rightGap);
                    }
                }
            }
        });

        // Gender 0 takes one name colour, and every other value takes the second.
        if(userModel != null){
            if (userModel.gender == 0) {
                name.setTextColor(getContext().getResources().getColor(R.color.business_ft_gift_color_11));
            } else {
                name.setTextColor(getContext().getResources().getColor(R.color.business_ft_gift_color_12));
            }
        }

        // Here the mapping is stubUserLevelImg to imgView1, stubDignitaryImg to imgViewx,
        // stubLevelV2Img to imgView2 and stubNobleV2Img to imgView3.
        bindRankIcons(barrageItem, stubUserLevelImg, stubDignitaryImg, stubLevelV2Img, stubNobleV2Img);

        // The existing message background is recoloured in place only when all four colours are
        // valid: head, body and tail run left to right, with a 2 px border. If any colour is
        // invalid, the layout's own background stays.
        if (pushModel != null &&
                BarrageImageUtils.isValidColor(pushModel.bg_head_color) &&
                BarrageImageUtils.isValidColor(pushModel.bg_body_color) &&
                BarrageImageUtils.isValidColor(pushModel.bg_tail_color) &&
                BarrageImageUtils.isValidColor(pushModel.bg_border_color)) {
            // Assumes the layout gives the message a GradientDrawable background; any other type
            // fails this cast.
            GradientDrawable drawable = (GradientDrawable) message.getBackground();
            int[] colors = {
                    Color.parseColor(pushModel.bg_head_color),
                    Color.parseColor(pushModel.bg_body_color),
                    Color.parseColor(pushModel.bg_tail_color)
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                drawable.setColors(colors);
                drawable.setStroke(2, Color.parseColor(pushModel.bg_border_color));
            }
        }

        // Remeasures the whole row after the content is set, so the duration uses the new width.
        measure(0, 0);
        measureWidth();
        duration = (screenWidth + measuredWidth + distance) * 1000 / 200;
    }

    /**
     * Builds a fresh BorderGradientDrawable per call, so nothing is shared between items. When any
     * colour is invalid, target keeps its current background. pushModel must be non-null; only the
     * type 1 paths call this, and they run only after showByStyle has seen a push model.
     */
    private void applyBubbleBackground(BarragePushModel pushModel, View target, boolean isMultiInnerStroke) {
        if (BarrageImageUtils.isValidColor(pushModel.bg_head_color) &&
                BarrageImageUtils.isValidColor(pushModel.bg_body_color) &&
                BarrageImageUtils.isValidColor(pushModel.bg_tail_color) &&
                BarrageImageUtils.isValidColor(pushModel.bg_border_color)) {

            BorderGradientDrawable drawable = new BorderGradientDrawable();
            int[] colors = {
                    Color.parseColor(pushModel.bg_head_color),
                    Color.parseColor(pushModel.bg_body_color),
                    Color.parseColor(pushModel.bg_tail_color)
            };

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                drawable.setColors(colors);
                drawable.setStroke(2, Color.parseColor(pushModel.bg_border_color));
            }

            // Corner radius of 4 dp and an outer stroke of 1.5 dp in the border colour, set
            // through the drawable's own stroke fields.
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            drawable.setCornerRadius(AndroidUnit.DP.toPx (4f));
            drawable.setStrokeWidth(AndroidUnit.DP.toPx (1.5f));
            drawable.setStrokeColor(Color.parseColor(pushModel.bg_border_color));

            // The SVGA levels 3 to 5 pass true and get a 0.5 dp white inner line inside the outer
            // border.
            if (isMultiInnerStroke) {
                drawable.setInnerStrokeColor(Color.WHITE);
                drawable.setInnerStrokeWidth(AndroidUnit.DP.toPx (0.5f));
            }
            target.setBackground(drawable);
        }
    }

    /**
     * Limit is 10 characters, or 6 when getMode() returns 3; a longer value keeps limit minus 3
     * characters plus "...". For example, a 12-character name becomes 7 characters plus "...", 10
     * in all. Null or empty values come back unchanged.
     */
    public String ellipsize(String value) {

        int maxLenth = 10;
        if (!TextUtils.isEmpty(value)) {
            if(getMode() == 3) maxLenth = 6;
            if (value.length() > maxLenth) {
                value = value.substring(0, maxLenth - 3) + "...";
            }
        }

        return value;
    }

    /**
     * Shared binder for the plain and SVGA layouts: the icon, liang and auth views may each be
     * null and are then skipped, but name, message and containerView are required.
     */
    private void bindCommonViews(SimpleDraweeView levelIcon, SimpleDraweeView levelRightIcon, SimpleDraweeView auth, TextView name, final TextView message, final ViewGroup containerView) {
        if (barrageItem == null) {
            return;
        }

        if(levelIcon != null){
            loadAvatar(levelIcon, barrageItem.getPortrait());
        }

        String levelRightUrl = barrageItem.getLiangUrl();
        if (levelRightIcon != null) {
            if (TextUtils.isEmpty(levelRightUrl)) {
                levelRightIcon.setVisibility(GONE);
                levelRightIcon.setImageURI("");
            } else {
                levelRightIcon.setVisibility(VISIBLE);
                final HostResolver resolver = ServiceLocator.getInstance().getService(HostResolver.class);
                String realUrl = resolver.resolve(levelRightUrl);
                loadAvatar(levelRightIcon, realUrl);
            }
        }

        if (auth != null) {
            String authUrl = barrageItem.getAuthUrl();
            if (TextUtils.isEmpty(authUrl)) {
                auth.setVisibility(GONE);
            } else {
                auth.setVisibility(VISIBLE);
                ImageLoader2.loadImage(authUrl, auth);
            }
        }

        name.setText(ellipsize(barrageItem.getNickname()));
        message.setText(barrageItem.getContent());

        // Uses the screen and width values left by the previous measurement; the figure is
        // replaced at the end of this method once the new content is measured.
        duration = (screenWidth + measuredWidth + distance) * 1000 / 200;

        containerView.measure(0, 0);
        // Runs once after the next layout and sets the message min width to the container width
        // plus 30 dp, as in bindVipContent.
        containerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                containerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int containerViewMiddlePadding = DensityUtils.dpToPx(getContext(), 30);
                int minWidth = containerView.getWidth() + containerViewMiddlePadding;
                message.setMinWidth(minWidth);
            }
        });

        // Name colour depends on gender, with 0 getting one colour and any other value the second.
        UserModel userModel = barrageItem.getUser();
        if(userModel != null){
            if (userModel.gender == 0) {
                name.setTextColor(getContext().getResources().getColor(R.color.business_ft_gift_color_11));
            } else {
                name.setTextColor(getContext().getResources().getColor(R.color.business_ft_gift_color_12));
            }
        }

        // Final measurement for this content; startAnimation reads the duration set here.
        measure(0, 0);
        measureWidth();
        duration = (screenWidth + measuredWidth + distance) * 1000 / 200;
    }

    /**
     * With a null push model the background is left alone. With four valid colours the current
     * drawable is mutated and recoloured. Otherwise the barrage_new_bg resource is set, which
     * replaces a gradient left by an earlier item. The method always remeasures and recomputes
     * duration, since the background can change the size.
     */
    private void applyTextBackground(BarragePushModel pushModel, TextView target){
        if(pushModel != null) {
            if (BarrageImageUtils.isValidColor(pushModel.bg_head_color) &&
                    BarrageImageUtils.isValidColor(pushModel.bg_body_color) &&
                    BarrageImageUtils.isValidColor(pushModel.bg_tail_color) &&
                    BarrageImageUtils.isValidColor(pushModel.bg_border_color)) {
                // mutate() gives this view its own drawable state, so the recolouring does not
                // reach other views that share the same background resource.
                GradientDrawable drawable = (GradientDrawable) target.getBackground().mutate();
                int[] colors = {
                        Color.parseColor(pushModel.bg_head_color),
                        Color.parseColor(pushModel.bg_body_color),
                        Color.parseColor(pushModel.bg_tail_color)
                };
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                    drawable.setColors(colors);
                    drawable.setStroke(2, Color.parseColor(pushModel.bg_border_color));
                }
            }else{
                if (target != null) {
                    target.setBackgroundResource(R.drawable.barrage_new_bg);
                }
            }
        }

        measure(0, 0);
        measureWidth();
        duration = (screenWidth + measuredWidth + distance) * 1000 / 200;
    }

    /**
     * Two-step load: getFileWithResId first, then, once a file arrives, getSvgaFileWithResId for
     * the same id; the SVGA file is parsed and played once. Nothing plays when resId is 0 or the
     * first file is null, and parse errors and exceptions are only logged.
     */
    private void loadAndPlaySvga(SVGAImageView svgaImageView, int resId, String avatar) {
        final SVGAImageView svgaView = svgaImageView;
        final int svgaRes = resId;
        IKLog.info(TAG, "[loadAndPlaySvga] svgaRes = " + svgaRes);
        // svgaRes and svgaView are copied to finals so the nested callbacks can read them.
        FileListener fileListener = new FileListener() {
            @Override
            public void onFileLoaded(int resId, File file) {
                IKLog.info(TAG, "[loadAndPlaySvga] onFileLoadCompleted");
                if (svgaView == null || svgaRes == 0 || file == null) {
                    IKLog.info(TAG, "[loadAndPlaySvga] return");
                    return;
                }

                FileDownloadListener downloadListener = new FileDownloadListener() {
                    @Override
                    public void onFileDownloaded(int resId, File file) {
                        try {
                            IKLog.info(TAG, "[loadAndPlaySvga] onSvgaLoadCompleted");
                            if (file != null && file.exists()) {
                                SVGAParser svgaParser = new SVGAParser(getContext());
                                svgaParser.decodeFromInputStream(new FileInputStream(file), file.getPath(), new SVGAParser.ParseCompletion() {
                                    @Override
                                    public void onComplete(SVGAVideoEntity videoItem) {
                                        IKLog.info(TAG, "[loadAndPlaySvga] onComplete");
                                        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                                        // With a non-empty avatar, the portrait is resolved to a
                                        // 100x100 URL and bound to the SVGA image key "avatar".
                                        if (!TextUtils.isEmpty(avatar)) {
                                            HostResolver hostResolver = ServiceLocator.getInstance().getService(HostResolver.class);
                                            dynamicEntity.setDynamicImage(hostResolver.resolveInRange(avatar, 100, 100), "avatar");
                                        }
                                        SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                                        svgaView.setImageDrawable(drawable);
                                        // Plays a single loop; the view is made visible only after
                                        // decoding succeeds.
                                        svgaView.setLoops(1);
                                        svgaView.startAnimation();
                                        svgaView.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onError() {
                                        IKLog.info(TAG, "[loadAndPlaySvga] onError");
                                    }
                                }, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            IKLog.info(TAG, "[loadAndPlaySvga] exception");

                        }
                    }
                };
                // Callbacks are kept in pendingLoaders, so this view holds a strong reference to
                // each one it hands to the resource manager.
                pendingLoaders.add(downloadListener);
                ServiceLocator.getInstance().getService(ResourceManagerService.class).getSvgaFileWithResId(resId, downloadListener);
            }
        };
        pendingLoaders.add(fileListener);
        ServiceLocator.getInstance().getService(ResourceManagerService.class).getFileWithResId(svgaRes, fileListener);
    }

    /**
     * Starts by hiding all four views so a reused layout begins clean. If imgView1 or imgView2 is
     * null it returns before that; imgViewx and imgView3 are used without checks. A show_rank_icon
     * of 0 leaves everything hidden.
     */
    private void bindRankIcons(BarrageItem barrageItem, ImageView imgView1, ImageView imgViewx, final ImageView imgView2, final ImageView imgView3) {
        if (imgView1 == null || imgView2 == null) {
            return;
        }

        imgView1.setVisibility(View.GONE);
        imgViewx.setVisibility(View.GONE);
        imgView2.setVisibility(View.GONE);
        imgView3.setVisibility(View.GONE);

        if (barrageItem == null || barrageItem.getPushModel() == null) {
            return;
        }

        BarragePushModel bpm = barrageItem.getPushModel();
        if (bpm.show_rank_icon == 0) {
            return;
        }


        // A positive nobility_icon_v3 takes priority: the level image goes into imgView2, and the
        // nobility bitmap loads into imgView3. Only a valid bitmap for the current item makes both
        // visible.
        int nobilityIcon = bpm.nobility_icon_v3;
        int rankIcon = this.barrageItem.getPushModel().upstart_icon;

        if (nobilityIcon > 0) {
            BarrageImageUtils.setLevelImage(imgView2, this.barrageItem.getUser().level, this.barrageItem.getUser().gender);
            // The item is passed as the tag and returned as object in the callback, which is how a
            // late result is matched to its item.
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(nobilityIcon, new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int resId, Bitmap bitmap, Object object) {
                    // 回调时弹幕已更换则忽略
                    if (object != BarrageView.this.barrageItem) {
                        return;
                    }
                    if (BitmapUtils.isBitmapValid(bitmap)
                            && BitmapUtils.isBitmapValid(bitmap)) {
                        imgView3.setImageBitmap(bitmap);
                        imgView3.setVisibility(VISIBLE);
                        imgView2.setVisibility(VISIBLE);
                    }
                }
            }, barrageItem);

        } else {
            // Without a nobility icon, the level image is shown at once in imgView1, and the
            // upstart_icon bitmap, if its id is positive, loads into imgViewx.
            BarrageImageUtils.setLevelImage(imgView1, this.barrageItem.getUser().level, this.barrageItem.getUser().gender);
            imgView1.setVisibility(View.VISIBLE);
            //显示上尖icon
            if (rankIcon > 0) {
                ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(rankIcon, new BitmapListener() {
                    @Override
                    public void onBitmapLoadCompleted(int resId, Bitmap bitmap, Object object) {
                        // Same stale-item check as the nobility callback.
                        if (object != BarrageView.this.barrageItem) {
                            return;
                        }
                        if (BitmapUtils.isBitmapValid(bitmap)) {
                            imgViewx.setVisibility(VISIBLE);
                            imgViewx.setImageBitmap(bitmap);
                        }
                    }
                }, this.barrageItem);
            }
        }
    }


    /**
     * Returns 1, so ellipsize uses the 10-character limit unless a subclass overrides this.
     */
    public int getMode() {
        return 1;
    }

    /**
     * Inflates the stub, or uses the view found under the stub id if it is already inflated. The
     * inflated layout takes the stub id, so it is found again after a detach cleared stubViews.
     */
    private ViewGroup inflateStub(int stubId) {
        View temp = findViewById(stubId);
        if (temp instanceof ViewStub) {
            ((ViewStub) temp).setInflatedId(stubId);
            return (ViewGroup) ((ViewStub) temp).inflate();
        }
        return (ViewGroup) temp;
    }

    /**
     * Touches only cached stubs; every caller caches the stub before calling this. For example,
     * with normal and vip_three cached and vip_three selected, normal becomes GONE.
     */
    private void showStub(int selected) {
        for (int i = 0; i < stubViews.size(); i++) {
            int id = stubViews.keyAt(i);
            View view = stubViews.valueAt(i);
            view.setVisibility(selected == id ? VISIBLE : GONE);
        }
    }

    /**
     * Linear slide from screenWidth + distance to -(measuredWidth + 25 dp), so the row starts past
     * the right edge and ends fully past the left. For example, 1080 + 120 = 1200 to -(400 + 75) =
     * -475. The listener is added after start(), which still receives the end event.
     */
    private void startAnimation() {
        running = true;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(this, "translationX",
                screenWidth + distance, -(measuredWidth + DensityUtils.dpToPx(getContext(), 25))));
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(duration).start();
        animatorSet.addListener(new FinishListener(this));
    }

    /**
     * Writes the static field, so the offset applies to every instance.
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void onClick(View v) {
        // The avatar ids of the common, SVGA and VIP layouts all post the same event, carrying the
        // item's user model.
        if(v.getId() == R.id.img_barrage_icon ||
                v.getId() == R.id.img_barrage_icon_level_three ||
                v.getId() == R.id.img_barrage_icon_level_four ||
                v.getId() == R.id.img_barrage_icon_level_five ||
                v.getId() == R.id.img_barrage_icon_level_six ||
                v.getId() == R.id.img_barrage_icon_level_seven){
            if (barrageItem != null) {
                ServiceLocator.getInstance().postEvent("event_show_userdialog", barrageItem.getUser());
            }
        }
    }

    /**
     * measure(0, 0) is UNSPECIFIED in both directions, so measuredWidth is the content width
     * rather than the width the parent allows.
     */
    private void measureWidth() {
        this.screenWidth = AppContext.getScreenSize().getWidth();
        this.measure(0, 0);
        measuredWidth = getMeasuredWidth();
    }

    /**
     * Cleanup comes before the callback, so the listener sees a free view with no item and may
     * start a new barrage on it at once.
     */
    private void finishBarrage() {
        cancelRotations();
        reset();
        running = false;
        if (animationListener != null) {
            animationListener.onFinished(this);
        }
    }

    /**
     * Fields are nulled after cancel, so a second call does nothing.
     */
    private void cancelRotations() {

        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator  = null;
        }

        if (rotateAnimatorSecond != null) {
            rotateAnimatorSecond.cancel();
            rotateAnimatorSecond = null;
        }
    }

    /**
     * Affects only binds made after the call.
     */
    public void setRightGap(int rightGap) {
        this.rightGap = rightGap;
    }

    public void setBarrageAnimationListener(BarrageAnimationListener listener) {
        this.animationListener = listener;
    }

    public BarrageAnimationListener getBarrageAnimationListener() {
        return animationListener;
    }

    /**
     * A null view is ignored. An empty URL loads the default_head resource and clears the tag;
     * otherwise the URL is resolved to a 72x72 variant and loaded with the default cache.
     */
    private static void loadAvatar(final SimpleDraweeView view, String headUrl) {

        if (view == null) return;

        if (TextUtils.isEmpty(headUrl)) {
            view.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.default_head));
            view.setTag(null);
            return;
        }

        final HostResolver resolver = ServiceLocator.getInstance().getService(HostResolver.class);
        final String url = resolver.resolveInRange(headUrl, 72, 72);

        ImageLoader2.loadImage(view, url, ImageRequest.CacheChoice.DEFAULT);
    }

    /**
     * Called once per finished run, after the view has been reset.
     */
    public interface BarrageAnimationListener {

        void onFinished(BarrageView view);
    }

    /**
     * Holds the view weakly, so a pending animator does not keep a detached view alive; only the
     * end callback acts.
     */
    private static class FinishListener implements Animator.AnimatorListener {
        private WeakReference<BarrageView> viewRef;

        public FinishListener(BarrageView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // A collected view means there is nothing to finish.
            BarrageView view = viewRef.get();
            if (view == null) {
                return;
            }

            if (view != null) {
                // Any exception from finishBarrage or from the owner's listener is caught here and
                // does not leave the animation callback.
                try {
                    view.finishBarrage();
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stubViews.clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass measures with the parent's specs; its result is replaced by the second
        // pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /**
         * 以不限制宽度的模式重新测量，使弹幕按内容宽度显示
         */
        int height = heightMeasureSpec;
        // Keeps the parent's size but drops its mode; for example, an EXACTLY 1080 spec becomes
        // UNSPECIFIED 1080, so content wider than the screen still measures at full width. The
        // height spec is passed on unchanged.
        int width = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED);

        super.onMeasure(width, height);

    }

}
