/*
 * Shows a viewer's accompany progress in a live room: a gift icon over an SVGA background, a
 * value/cost counter, a progress bar and a remaining-value label. An AccompanyPresenter built in
 * initViews is asked for data through requestAccompanyValue or requestAccompanyInfo. This view
 * implements AccompanyContract.View2, and setAccompanyModel drops updates that are not newer than
 * the stored accompanyModel. A grade rise swaps the icon through playGiftAnimation (hide, load,
 * playEnterAnimation). A rise that arrives during an animation waits in pendingPicture until the
 * enter animation ends. isOwner is set only by setLiveModel, so calling it before
 * requestAccompanyValue decides whether the room creator triggers a request.
 */
package com.quavatro.cyvozo.business.social.createroom.fragment.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.social.createroom.fragment.contract.AccompanyContract;
import com.quavatro.cyvozo.business.social.createroom.fragment.presenter.AccompanyPresenter;
import com.quavatro.cyvozo.business.social.createroom.fragment.model.SocialAccompanyModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.webkit.param.WebKitParam;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * 显示的直播间的陪伴值view
 */
public class SocialAccompanyView extends CustomBaseViewRelative implements Animator.AnimatorListener, View.OnClickListener, AccompanyContract.View2 {

    //跳转礼物等价值数
    private TextView contentNumView;
    //描述说明
    private TextView contentView;
    //剩余的陪伴值
    private TextView lastNumView;
    //礼物的前景图片View
    private SimpleDraweeView giftView;
    //数值滚动
    private ProgressBar progressBar;
    //礼物的背景图片
    private SVGAImageView svgaView;
    //该控件的rootView  这里可以设置点击设置事件
    private RelativeLayout rootView;

    private AccompanyContract.Presenter presenter;
    private LiveModel liveModel;
    /**
     * False until setLiveModel finds the logged-in uid equal to the creator id. When it is true,
     * requestAccompanyValue skips the request.
     */
    private boolean isOwner;
    /**
     * The last accepted update. setAccompanyModel compares each new update against its grade and
     * accompany_value, and clearAccompanyModel resets it to null.
     */
    private SocialAccompanyModel accompanyModel;
    /**
     * Base address for the click-through page. onClick appends uid and liveid query parameters
     * when it is non-empty.
     */
    private String rootUrl;
    //动画显示集合
    private AnimatorSet showAnimator;
    //动画隐藏 集合
    private AnimatorSet hideAnimator;
    //下次礼物显示的图片
    private String pendingPicture;

    public SocialAccompanyView(Context context) {
        super(context);
    }

    public SocialAccompanyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.social_accompany_view;
    }

    @Override
    protected void initViews() {
        contentNumView = (TextView) findViewById(R.id.tv_accompany_content_num);
        contentView = (TextView) findViewById(R.id.tv_accompany_content);
        lastNumView = (TextView) findViewById(R.id.tv_accompany_last_num);
        giftView = (SimpleDraweeView) findViewById(R.id.sdv_accompany_gift_view);
        progressBar = (ProgressBar) findViewById(R.id.accompany_expbar_progress);
        //礼物的背景
        svgaView = (SVGAImageView) findViewById(R.id.svga_accompany_view);
        rootView = (RelativeLayout) findViewById(R.id.rl_accompany_rootview);

        rootView.setOnClickListener(this);
        showAnimator = new AnimatorSet();
        hideAnimator = new AnimatorSet();
        loadBaseAnimation();
        // The presenter is built with this view, which implements AccompanyContract.View2.
        presenter = new AccompanyPresenter(this);

        //动画监听,在礼物的前景图片刚显示完毕的时候加载 收到的陪伴值礼物
        showAnimator.addListener(this);
    }

    //加载最初的背景
    private void loadBaseAnimation() {
        //解析资源文件
        SVGAParser parser = new SVGAParser(getContext());

        parser.decodeFromAssets("accompany_base_show.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {

                // onDetachedFromWindow sets svgaView to null, so a parse that completes after
                // detach stops here instead of using the view.
                if (svgaView == null) {
                    return;
                }

                SVGADrawable drawable = new SVGADrawable(videoItem);
                svgaView.setImageDrawable(drawable);
                svgaView.startAnimation();

            }
            // A failed parse is ignored, and the background stays without a drawable.
            @Override
            public void onError() {

            }

        });
    }

    /**
     * 访问网络请求当前的陪伴值
     */
    public void requestAccompanyValue() {

        // Uses the logged-in user's uid. When isOwner is true nothing is requested, so no callback
        // follows.
        if(!isOwner) {
            int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            presenter.loadAccompany(uid);
        }
    }

    /**
     * Unlike requestAccompanyValue, this ignores isOwner and queries the given uid.
     */
    public void requestAccompanyInfo(int uid) {
        //获取对应的陪伴值信息
        presenter.loadAccompany(uid);
    }

    /**
     * 礼物显示动画
     */
    public void playEnterAnimation() {
        // Fades the icon from 0.2 to full alpha while scaling it from half size to full. All three
        // run together over 200 ms on the shared showAnimator.
        ObjectAnimator giftAlphaShow = ObjectAnimator.ofFloat(giftView, "alpha", 0.2f, 1.0f);
        ObjectAnimator giftAlphaScaleX = ObjectAnimator.ofFloat(giftView, "scaleX", 0.5f, 1.0f);
        ObjectAnimator giftAlphaScaleY = ObjectAnimator.ofFloat(giftView, "scaleY", 0.5f, 1.0f);

        showAnimator.setDuration(200);
        showAnimator.play(giftAlphaShow).with(giftAlphaScaleX).with(giftAlphaScaleY);
        showAnimator.start();
    }

    /**
     * 礼物隐藏动画
     *
     */
    public void playGiftAnimation(String picture) {
        // The reverse of the enter animation: alpha goes from 1 to 0 and scale from 1 to 0.5 over
        // 500 ms. After that, the listener below swaps the picture.
        ObjectAnimator giftAlphaHide = ObjectAnimator.ofFloat(giftView, "alpha", 1.0f, 0f);
        ObjectAnimator giftScaleX = ObjectAnimator.ofFloat(giftView, "scaleX", 1.0F, 0.5f);
        ObjectAnimator giftScaleY = ObjectAnimator.ofFloat(giftView, "scaleY", 1.0F, 0.5f);

        hideAnimator.setDuration(500);
        hideAnimator.play(giftAlphaHide).with(giftScaleX).with(giftScaleY);


        // The shared hideAnimator keeps only the listener of the latest call. When it ends, that
        // listener loads its picture and starts the enter animation.
        hideAnimator.removeAllListeners();
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                //图片改变

                ImageLoader2.loadImage(picture, giftView, 0, 55, 55);
                // The new picture is requested before the icon fades back in, so the enter
                // animation reveals it. When the enter animation ends, onAnimationEnd may chain a
                // pending swap.
                playEnterAnimation();
            }
            @Override
            public void onAnimationCancel(Animator animator) {
            }
            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        hideAnimator.start();
    }

    public void setRootViewVisible(int visible) {

        if(rootView != null) {
            rootView.setVisibility(visible);
        }
    }

    public void setLiveModel(LiveModel liveModel) {

        this.liveModel = liveModel;

        // With a null model or a null creator, isOwner and the root visibility keep their previous
        // values.
        if(this.liveModel != null && this.liveModel.creator != null) {
            int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            if (this.liveModel.creator.id == uid) {
                isOwner = true;
                rootView.setVisibility(View.GONE);
            } else {
                isOwner = false;
                rootView.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void setAccompanyModel(SocialAccompanyModel data) {

        // The root is shown before any check, so even a null or dropped update makes the view
        // visible.
        rootView.setVisibility(View.VISIBLE);
        if (data == null || data.accompany_info == null) {
            return;
        }

        // Out-of-order updates are dropped: a lower grade, or the same grade with an
        // accompany_value not above the stored one. Example: with grade 2 and value 40 stored,
        // grade 2 value 40 is dropped, while grade 2 value 50 and grade 3 value 0 are kept.
        if(this.accompanyModel != null) {
            if (data.grade < this.accompanyModel.grade){
                return;
            }else if (data.grade == this.accompanyModel.grade && this.accompanyModel.accompany_info != null &&this.accompanyModel.accompany_info.accompany_value >= data.accompany_info.accompany_value){
                return;
            }
        }
        if (this.hideAnimator!=null&&this.showAnimator!=null){
            // With no animation running, the first update loads its picture directly, a grade rise
            // plays the hide-and-enter swap, and a same-grade rise only replaces the stored model.
            if (!this.hideAnimator.isRunning() && !this.showAnimator.isRunning()) {
                if(this.accompanyModel == null) {
                    ImageLoader2.loadImage(data.accompany_info.resource_picture, giftView, 0, 55, 55);
                } else if(data.grade > this.accompanyModel.grade) {
                    com.quavatro.cyvozo.base.ui.dimen.ImagePreloader.preload(data.accompany_info.resource_picture);
                    playGiftAnimation(data.accompany_info.resource_picture);
                }

                this.accompanyModel = data;
            } else if (this.accompanyModel!=null&&data.grade>this.accompanyModel.grade){
                //显示动画正在启动，检查是否加等级
                //只有在动画执行过程中加等级，才可能要放新的礼物图标。
                pendingPicture = data.accompany_info.resource_picture;

                this.accompanyModel = data;
            }
        }

        // This code and everything below it run for every update that passed the ordering checks,
        // whether or not the model was stored above.
        if(!TextUtils.isEmpty(data.accompany_info.accompany_last)) {
            lastNumView.setVisibility(View.VISIBLE);
            lastNumView.setText(data.accompany_info.accompany_last);
        } else {
            lastNumView.setVisibility(View.GONE);
        }

        // An empty context keeps the previous description text.
        if(!TextUtils.isEmpty(data.accompany_info.context)) {
            contentView.setText(data.accompany_info.context);
        }

        // Shown as value/cost, for example 30 and 120 give "30/120". A negative value or cost
        // leaves the old counter in place.
        if(data.accompany_info.accompany_value >= 0 && data.accompany_info.resource_cost >= 0) {
            contentNumView.setText(data.accompany_info.accompany_value + "/" + data.accompany_info.resource_cost);
        }

        if(data.accompany_info.accompany_value >= 0 && data.accompany_info.resource_cost >= 0) {
            // Percent of the cost reached, truncated by the int cast: 30/120 gives 25, and 1/3
            // gives 33. A zero cost passes the check, and the float division then yields Infinity
            // or NaN, which the cast turns into Integer.MAX_VALUE or 0.
            int value =(int)((data.accompany_info.accompany_value / (float)data.accompany_info.resource_cost) * 100);
             // The two-argument setProgress, which animates the change, exists only from API 24
             // (N).
             if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                 progressBar.setProgress(value,true);
             } else {
                 progressBar.setProgress(value);
             }
        }
    }
    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Called only for showAnimator. A picture saved during an animation is preloaded and
        // swapped in now, then cleared so it plays once. The swap's own enter animation ends here
        // again and stops when nothing is pending.
        if (!TextUtils.isEmpty(this.pendingPicture)){

            com.quavatro.cyvozo.base.ui.dimen.ImagePreloader.preload(this.pendingPicture);
            playGiftAnimation(this.pendingPicture);
            pendingPicture = null;
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    public void setRootUrl(String url) {
        this.rootUrl = url;
    }

    /**
     * With the stored model gone, the next setAccompanyModel accepts any grade. If no animation is
     * running, it loads that picture without the swap animation.
     */
    public void clearAccompanyModel() {
        this.accompanyModel = null;
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.rl_accompany_rootview) {
            //跳转到web页面
            String linkUrl = this.rootUrl;
            // With a non-empty rootUrl, uid 7 and live id 9 give rootUrl + "?uid=7&liveid=9". This
            // path reads liveModel.id, so setLiveModel must have supplied a model first. An empty
            // or null rootUrl is passed on unchanged.
            if (!TextUtils.isEmpty(rootUrl)) {
                int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                linkUrl = rootUrl + "?uid=" + uid + "&liveid=" + liveModel.id;
            }

            RequestParams params = new RequestParams(linkUrl);
            // The web page title comes from the accompany_value_explain string resource.
            WebKitParam param = new WebKitParam(AppContext.getString(R.string.accompany_value_explain), params);
            DMGT.gotoWebKit(getContext(), param);
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        if(giftView != null) {
            giftView.clearAnimation();
        }

        if(presenter != null) {
            presenter.cancel();
        }

        // Setting svgaView to null is what makes the SVGA parse callback return early after
        // detach.
        if(svgaView != null) {
            svgaView.clearAnimation();
            svgaView = null;
        }
    }
}
