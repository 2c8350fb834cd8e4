/*
 * Shows a product card that slides horizontally into a live room when a shop model arrives and
 * slides back out when the shop is cancelled. setLiveModel supplies the live id and creator id
 * that the show and click tracking and the click report read, so it is expected to run before
 * setShopModel. setShopModel binds the text, image and tap handling, measures the card, then
 * starts the slide-in; onShopCancel starts the slide-out. Both slides move the card's x between
 * positions built from the screen width, margin, padding and measured card width, and the public
 * reversed flag picks the right-edge variant.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.floating.FloatingDispatcher;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.LiveShopCancelModel;
import com.quavatro.cyvozo.business.room.entity.LiveShopModel;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.routercomponent.util.PackageInstallChecker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveCommodityCard;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveCommodityClick;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import rx.Observable;

public class LiveShopCardView extends CustomBaseViewRelative implements FloatingDispatcher.FloatingListener {
	/**
	 * Shape of the click report reply: the top-level model wraps a data object that carries an
	 * integer status.
	 */
	public static class SendShopCardResData implements ProguardKeep {
		public int status;
	}
	
	public static class SendShopCardResModel extends BaseModel implements ProguardKeep {
		public SendShopCardResData data;
	}
	
	private RelativeLayout cardLayout;
	private TextView titleView, priceView;
	private SimpleDraweeView iconView;
	
	private ValueAnimator showAnimator;
	private ValueAnimator hideAnimator;
	
	private LiveShopModel shopModel;
	private String liveId;
	private int creatorId;
	/**
	 * When true the card enters from and leaves toward the right screen edge, and taps on it are
	 * ignored entirely, including tracking and the click report.
	 */
	public boolean reversed;
	/**
	 * Natural width measured in bindContent; the slides use it to park the card fully off-screen,
	 * so a slide before any bind computes its positions with a width of 0.
	 */
	private int cardWidth;
	private LiveModel liveModel;
	/**
	 * These three are computed once, when the class loads, so later changes in screen width or
	 * density are not reflected.
	 */
	private final static int screenWidth;
	private final static int marginDp;
	private final static int paddingDp;
	static {
		marginDp = (int) AndroidUnit.DP.toPx(10);
		paddingDp = (int) AndroidUnit.DP.toPx(16);
		screenWidth = AppContext.getScreenSize().getWidth();
	}
	
	public LiveShopCardView(Context context) {
		super(context);
	}
	
	public LiveShopCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The FloatingListener callbacks only toggle visibility; a running slide keeps going while the
	 * card is hidden.
	 */
	@Override
	public void onActive() {
		setVisibility(VISIBLE);
	}
	
	@Override
	public void onInactive() {
		setVisibility(GONE);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.live_shop_card;
	}
	
	@Override
	protected void initViews() {
		cardLayout = (RelativeLayout) findViewById(R.id.rl_live_shop_card);

		titleView = (TextView) findViewById(R.id.tv_goods_title);
		priceView = (TextView) findViewById(R.id.tv_goods_price);
		iconView = (SimpleDraweeView) findViewById(R.id.sdv_goods_icon);
	}
	
	/**
	 * A null model is ignored and leaves the current card as it is. Binding must come before the
	 * slide because startShowAnimation reads cardWidth, which bindContent measures; cancelling
	 * first keeps an older slide from setting x alongside the new one.
	 */
	public void setShopModel(LiveShopModel shopModel) {
		if (null == shopModel) return;
		this.shopModel = shopModel;
		bindContent();
		cancelAnimators();
		startShowAnimation();
	}
	
	/**
	 * The cancel model's content is not read; the card slides out using the width measured at the
	 * last bind.
	 */
	public void onShopCancel(LiveShopCancelModel cancelModel) {
		cancelAnimators();
		startHideAnimation();
	}
	
	private void bindContent() {
		// The image loads only when a URL is present, so an empty img leaves the previous picture
		// in the icon.
		if (!TextUtils.isEmpty(this.shopModel.img)) {
			ImageLoader2.loadImage(this.shopModel.img, this.iconView, 0, 43, 43);
		}
		this.titleView.setText(this.shopModel.content);
		// An empty price clears the text, so a previous card's price does not stay visible.
		if (!TextUtils.isEmpty(this.shopModel.price)) {
			this.priceView.setText(getPriceSymbol() + this.shopModel.price);
		} else {
			this.priceView.setText(null);
		}
		trackCardShow();
		// Each bind replaces the previous listener; the closure reads the shopModel field at tap
		// time, so it acts on the latest model.
		cardLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (reversed) return;
				// Order of choices: a link-type model with a click_url opens that web page;
				// otherwise, if the install check passes, the schema goes through RouterApi;
				// otherwise click_url, if present, opens the web page. If the chosen branch has
				// nothing to open, nothing opens, but the tap is still tracked and reported below.
				if (shopModel.isOpenLink() && !TextUtils.isEmpty(shopModel.click_url)) {
					DMGT.gotoWebPage(getContext(), shopModel.click_url);
				} else if (PackageInstallChecker.isInstalled(AppContext.getContext(), "")) {
					if (!TextUtils.isEmpty(shopModel.schema)) {
						String schema = shopModel.schema.replace("backURL=inke://", "backURL=inke://pname=liveshop");
						RouterApi routerApi = ServiceLocator.getInstance().getService(RouterApi.class);
						if (routerApi != null) {
							routerApi.open(getContext(), schema, "live");
						}
					}
				} else if (!TextUtils.isEmpty(shopModel.click_url)) {
					DMGT.gotoWebPage(getContext(), shopModel.click_url);
				}
				trackCardClick();
				sendShopCardClick();
			}
		});
		// UNSPECIFIED lets the card take its natural size whatever its parent allows, so its width
		// is known before layout and can set the slide positions.
		int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		cardLayout.measure(w, h);
		cardWidth = cardLayout.getMeasuredWidth();
	}
	
	private void trackCardShow() {
		TrackLiveCommodityCard track = new TrackLiveCommodityCard();
		track.live_id = liveId;
		track.live_uid = shopModel.anchor_id;
		track.item_id = shopModel.goods_id;
		RoomTracker.track(track);
	}
	
	/**
	 * Both callbacks are empty, so the outcome of the report has no effect on the card.
	 */
	private void sendShopCardClick() {
		if (null == shopModel) return;
		requestShopCardClick(new HttpCallback<HttpResponse2<SendShopCardResModel>>() {
			
			@Override
			public void onSuccess(HttpResponse2<SendShopCardResModel> httpResponse2) {
			}
			
			@Override
			public void onFail(int i, String s) {
			}
			
		}).subscribe(new DefaultSubscriber(""));
	}
	
	private void trackCardClick() {
		TrackLiveCommodityClick track = new TrackLiveCommodityClick();
		track.live_id = liveId + "";
		track.live_uid = shopModel.anchor_id;
		track.item_id = shopModel.goods_id;
		RoomTracker.track(track);
	}
	
	/**
	 * Each animator is nulled after it is cancelled, so a later call never cancels one that has
	 * already been replaced; clearing both means show and hide never drive setX at the same time.
	 */
	private void cancelAnimators() {
		if (showAnimator != null) {
			showAnimator.cancel();
			showAnimator = null;
		}
		if (hideAnimator != null) {
			hideAnimator.cancel();
			hideAnimator = null;
		}
	}
	
	/**
	 * Example with screenWidth 1080px, density 3 (padding 48px, margin 30px) and cardWidth 600:
	 * reversed moves x from 1080 to 432, leaving 48px to the right edge; otherwise x goes from
	 * -600, fully off the left side, to 30. Each slide lasts 700 ms and eases in and out.
	 */
	private void startShowAnimation() {
		if (reversed) {
			showAnimator = ValueAnimator.ofInt(screenWidth, screenWidth - paddingDp - cardWidth);
		} else {
			showAnimator = ValueAnimator.ofInt(-cardWidth, marginDp);
		}
		showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (cardLayout != null) {
					int value = (int) animation.getAnimatedValue();
					cardLayout.setX(value);
				}
			}
		});
		showAnimator.setDuration(700);
		showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		showAnimator.start();
	}
	
	/**
	 * Reverses the show paths, so with the numbers above a reversed card goes from 432 to 1080 and
	 * a normal one from 30 to -600; it always starts from the resting position, so a card whose
	 * slide-in was cut short jumps there first.
	 */
	private void startHideAnimation() {
		if (reversed) {
			hideAnimator = ValueAnimator.ofInt(screenWidth - paddingDp - cardWidth, screenWidth);
		} else {
			hideAnimator = ValueAnimator.ofInt(marginDp, -cardWidth);
		}
		hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (cardLayout != null) {
					int value = (int) animation.getAnimatedValue();
					cardLayout.setX(value);
				}
			}
		});
		hideAnimator.setDuration(700);
		hideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		hideAnimator.start();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancelAnimators();
	}
	
	/**
	 * A null model is ignored. When the model has no creator, creatorId keeps its previous value
	 * (0 at first); it is later sent as shop_id.
	 */
	public void setLiveModel(LiveModel liveModel) {
		if (liveModel == null) return;
		this.liveModel = liveModel;
		liveId = this.liveModel.id;
		if (this.liveModel.creator != null) {
			this.creatorId = this.liveModel.creator.id;
		}
	}
	
	/**
	 * 卡片点击
	 */
	@ApiAnnotations.RequestSpec(urlKey = "LIVE_SHOPPING_CLICK_GOODS", withSession = true, urlBuilder = InkeDefaultURLBuilder.class)
	private static class RequestShopCardClickParam extends ParamEntity implements ProguardKeep {
		public String location;
		public int uid;
		public String sid;
		public String live_id;
		public String shop_id;
	}
	
	/**
	 * Builds the GET parameters: location is the card's click_url, live_id and shop_id come from
	 * setLiveModel, and uid and session come from LoginService. shopModel must already be set.
	 * Returns HttpRequester's observable with the callback attached; sendShopCardClick subscribes
	 * to it.
	 */
	public Observable<HttpResponse2<SendShopCardResModel>> requestShopCardClick(HttpCallback<HttpResponse2<SendShopCardResModel>> httpCallback) {
		RequestShopCardClickParam param = new RequestShopCardClickParam();
		param.location = this.shopModel.click_url;
		try {
			param.live_id = liveId;
			param.shop_id = creatorId + "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		LoginService loginService = ServiceLocator.getInstance()
				.getService(LoginService.class);
		int uid = loginService.getUid();
		String sid = loginService.getSession();
		param.uid = uid;
		param.sid = sid;
		return HttpRequester.requestGet(param,
				new HttpResponse2(SendShopCardResModel.class), httpCallback, (byte) 0);
	}

	private String getPriceSymbol() {
		return "";
	}
}
