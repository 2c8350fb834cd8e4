/*
 * Binds one nearby person into a full-width list row and handles the greeting button on that row.
 * bindHolder reads the person's live info and creator, swaps in a stock portrait for fuzzy
 * entries, and sets the labels, online markers, profile text and button tint. Tapping the button
 * runs sendHi, which requests a greeting from the server and caches a usable reply per peer. When
 * the request yields nothing it falls back to that cache. It then stores the chosen data in
 * preferences and opens the user dialog, sending a tracking event chosen by sourceTag.
 */
package com.quavatro.cyvozo.business.neighbour.model;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.pickle.PickleCache;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.hall.config.AgeCalculator;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.neighbour.entity.NearbyPeopleEntity;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.adapter.AdapterItem;
import com.quavatro.cyvozo.common.util.adapter.CementAdapter;
import com.quavatro.cyvozo.common.util.adapter.EmptyViewHolder;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.mechanism.config.Pickles;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackNearUserHi;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackNearUserSecondHi;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class NearbyPeopleItemModel extends com.quavatro.cyvozo.common.util.adapter.AdapterItem {
    /**
     * Two rows of three stock portraits. Row 0 is used for fuzzy entries not marked male, and row
     * 1 for male ones.
     */
    private static final String[][] fallbackPortraits;

    static {
        fallbackPortraits = new String[][] {
                {
                        "http://cdn.example/MTU3NDY3NTM0ODkwMSM2MzIjd2VicA==.webp",
                        "http://cdn.example/MTU3NDY3NTM3OTk4MiMgNzQjd2VicA==.webp",
                        "http://cdn.example/MTU3NDY3NTM5NzY5MSM1ODEjd2VicA==.webp"
                },
                {
                        "http://cdn.example/MTU3NDY3NDg5MTE1OCM5MjUjd2VicA==.webp",
                        "http://cdn.example/MTU3NDY3NDkyMjcyOSMxNjAjd2VicA==.webp",
                        "http://cdn.example/MTU3NDY3NDk0MTkyMSMgNzAjd2VicA==.webp"
                }
        };
    }

    public NearbyPeopleEntity.People.DataBean people;
    /**
     * Passed to the user dialog and matched against two greeting tags to choose the tracking
     * event.
     */
    public String sourceTag;
    /**
     * Built once per model. Saturation 0 renders the hi button in grayscale, and saturation 1
     * leaves its colours unchanged.
     */
    private final ColorMatrixColorFilter grayFilter, colorFilter;

    public NearbyPeopleItemModel(NearbyPeopleEntity.People.DataBean people, String sourceTag) {
        // The item id is the creator's id, so live info and its creator must be non-null at
        // construction.
        super(people.getLive_info().getCreator().id);
        this.people = people;
        this.sourceTag = sourceTag;
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(cm);

        ColorMatrix colorCM = new ColorMatrix();
        colorCM.setSaturation(1);
        colorFilter = new ColorMatrixColorFilter(colorCM);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_hallnearby_peopleitem;
    }

    public static class NearbyPeopleItemHolder extends EmptyViewHolder {

        TextView nameText, profileLabelText, genderAgeText, distanceText, profileText, timeText;
        SimpleDraweeView portraitView;
        ImageView hiButton;
        View blueDotView;

        public NearbyPeopleItemHolder(View itemView) {
            super(itemView);
            portraitView = (SimpleDraweeView) itemView.findViewById(R.id.hallnearbypersion_iv_hallnearby_portrait);
            blueDotView = itemView.findViewById(R.id.hallnearbypersion_view_hallnearby_bluedot);
            distanceText = (TextView) itemView.findViewById(R.id.hallnearbypersion_tv_hallnearby_distance);
            timeText = (TextView) itemView.findViewById(R.id.tv_hallnearby_time);
            nameText = (TextView) itemView.findViewById(R.id.hallnearbypersion_tv_hallnearby_name);
            genderAgeText = (TextView) itemView.findViewById(R.id.hallnearbypersion_tv_hallnearby_genderAge);
            profileLabelText = (TextView) itemView.findViewById(R.id.hallnearbypersion_tv_hallnearby_profileLabel);
            profileText = (TextView) itemView.findViewById(R.id.hallnearbypersion_tv_hallnearby_profile);
            hiButton = (ImageView) itemView.findViewById(R.id.iv_hallnearby_hi);
        }
    }

    @Override
    public CementAdapter.ViewHolderCreator<NearbyPeopleItemHolder> getViewHolderCreator() {
        return NearbyPeopleItemHolder::new;
    }

    @Override
    public void bindData(EmptyViewHolder holder) {
        // The cast holds because getViewHolderCreator only builds NearbyPeopleItemHolder.
        bindHolder((NearbyPeopleItemHolder) holder);
    }

    public void bindHolder(final NearbyPeopleItemHolder ik) {
        super.bindData(ik);

        if (people == null) {
            return;
        }

        // These defaults apply when live info or the creator is missing: empty strings, age 0,
        // non-male styling and the lower profile label.
        String portraitUrl = "";
        String nickName = "";
        String distance = "";
        boolean is_fuzzy;
        boolean isSameProfile = false;
        boolean isMale = false;
        boolean isSafe = false;
        int age = 0;

        NearbyPeopleEntity.People.DataBean.LiveInfoBean data = people.getLive_info();
        if (data != null) {
            distance = data.getNear_distance();
            // Each flag compares against 1, so any other value, including 0, counts as false.
            isSameProfile = data.getNear_user_type() == 1;
            isSafe = data.getNear_chat_mark() == 1;
            if (data.getCreator() != null) {
                portraitUrl = data.getCreator().portrait;
                nickName = data.getCreator().nick;
                isMale = data.getCreator().gender == 1;
                age = AgeCalculator.calculateAge(data.getCreator().birth);
            }
        }

        is_fuzzy = people.getIs_fuzzy() == 1;
        // A fuzzy entry picks a stock portrait by adapter position modulo 3; for example, a male
        // entry at position 7 uses fallbackPortraits[1][1]. Its hi button is also hidden.
        portraitUrl = is_fuzzy ? (isMale ? fallbackPortraits[1][ik.getAdapterPosition() % 3] : fallbackPortraits[0][ik.getAdapterPosition() % 3]) : portraitUrl;
        ImageLoader2.loadImage(portraitUrl, ik.portraitView, R.drawable.game_nearby_head);
        ik.hiButton.setVisibility(is_fuzzy ? View.GONE : View.VISIBLE);
        ik.blueDotView.setVisibility(people.getOnline_mark() == 1 ? View.VISIBLE : View.GONE);
        ik.nameText.setText(nickName);
        ik.distanceText.setText(distance);
        ik.timeText.setText(people.getOnline_status());
        ik.timeText.setVisibility(TextUtils.isEmpty(people.getOnline_status()) ? View.GONE : View.VISIBLE);

        int label = isMale ? R.drawable.bg_hallnearby_male_relationlabel :
                R.drawable.bg_hallnearby_female_relationlabel;
        ik.genderAgeText.setBackgroundResource(label);
        // Age is padded with spaces, for example " 23 ". When the age is not positive, only a
        // single space is shown.
        ik.genderAgeText.setText(age > 0 ? (" " + age + " ") : " ");

        label = isSameProfile ? R.drawable.bg_hallnearby_high_profilelabel :
                R.drawable.bg_hallnearby_lower_profilelabel;
        ik.profileLabelText.setBackgroundResource(label);
        // The relation label is hidden when its text is empty. Otherwise it shows with the high or
        // lower profile background chosen just above.
        if (TextUtils.isEmpty(people.getRelation_text())) {
            ik.profileLabelText.setVisibility(View.GONE);
        } else {
            ik.profileLabelText.setText(people.getRelation_text());
            ik.profileLabelText.setVisibility(TextUtils.isEmpty(people.getRelation_text()) ?
                    View.GONE : View.VISIBLE);
        }
        // Fuzzy entries show the lead text in teal, and others show the person text in gray. Empty
        // text clears the view.
        String profile = is_fuzzy ? people.getLead_text() :
                people.getPerson_text();
        if (!TextUtils.isEmpty(profile)) {
            ik.profileText.setText(profile);
        } else {
            ik.profileText.setText("");
        }
        int color = is_fuzzy ? Color.parseColor("#19D8CB") : Color.parseColor("#FF999999");
        ik.profileText.setTextColor(color);

        // The listener is set on every bind, so a recycled holder's button acts on the model now
        // bound to it.
        ik.hiButton.setOnClickListener(v -> sendHi(v));

        // A chat mark of 1 grays the button, but it stays clickable either way.
        ik.hiButton.setColorFilter(isSafe ? grayFilter : colorFilter);
    }

    private void sendHi(View view) {
        // Taps within 500 ms of the previous one are dropped.
        if (ClickUtils.isFastClick(500L, view)) {
            return;
        }
        // Follows the same path as the constructor, so live info is assumed non-null here; only
        // the creator is rechecked.
        UserModel peerModel = people.getLive_info().getCreator();

        if (peerModel == null) return;

        // The owner is the logged-in user's uid and the peer is the creator's id. The URL comes
        // from the RequestSpec on RandomHiMessage.
        RandomHiMessage message = new RandomHiMessage();
        message.owner_id = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        message.peer_id = peerModel.id;
        // Errors become an empty stream, so a failed or empty request falls through to
        // switchIfEmpty, which wraps this peer's cached entity. takeFirst keeps the first response
        // that has a non-null float_msgs list. Because the fallback sits before takeFirst, a
        // network reply without that list ends the stream and the chat does not open.
        HttpRequester.requestGet(message, new HttpResponse2<>(RandomHiMessageEnitty.class), null, (byte) 0)
                .doOnNext(response -> saveCachedMessage(message, response))
                .onErrorResumeNext(Observable.empty())
                // hi message cached for this peer by saveCachedMessage
                .switchIfEmpty(Observable.create(emitter -> {
                    // The key must match the one saveCachedMessage writes. A missing entry yields
                    // null, and the wrapped response then reports isSuccess as false.
                    Pickles pickle = Pickles.getDefaultPickle();
                    RandomHiMessageEnitty cached = pickle.get("RandomHiMessageEnitty" + message.peer_id, RandomHiMessageEnitty.class);
                    emitter.onNext(new HttpResponse2<RandomHiMessageEnitty>(RandomHiMessageEnitty.class) {
                        @Override
                        public RandomHiMessageEnitty getResultEntity() {
                            return cached;
                        }

                        @Override
                        public boolean isSuccess() {
                            return cached != null;
                        }
                    });
                    emitter.onCompleted();
                }))
                .takeFirst(NearbyPeopleItemModel::hasFloatMsgs)
                .filter(NearbyPeopleItemModel::hasData)
                .map(NearbyPeopleItemModel::extractData)
                .doOnNext(data -> showHiMessage(view, peerModel, data))
                .subscribe(new DefaultSubscriber("get RandomHiMessage fail !"));
    }

    private static void saveCachedMessage(RandomHiMessage message, HttpResponse2<RandomHiMessageEnitty> response) {
        RandomHiMessageEnitty entity = response.getResultEntity();
        // A reply is cached only when it has a non-empty float_msgs list and float_msg_switch
        // equals 1, so the fallback can only replay a reply that passed these checks.
        if (entity != null
                && entity.data != null
                && !CollectionUtils.isEmpty(entity.data.float_msgs)
                && entity.data.float_msg_switch == 1) {
            Pickles pickle = Pickles.getDefaultPickle();
            pickle.put("RandomHiMessageEnitty" + message.peer_id, entity);
        }
    }

    /**
     * Returns a boxed Boolean to fit the function types that takeFirst and filter expect.
     */
    private static Boolean hasFloatMsgs(HttpResponse2<RandomHiMessageEnitty> response) {
        RandomHiMessageEnitty entity = response.getResultEntity();
        return entity != null && entity.data != null && entity.data.float_msgs != null;
    }

    /**
     * Any response that passed hasFloatMsgs also passes this check, because both require a
     * non-null entity and data.
     */
    private static Boolean hasData(HttpResponse2<RandomHiMessageEnitty> response) {
        return response.getResultEntity() != null && response.getResultEntity().data != null;
    }

    private static RandomHiMessageEnitty.InnerData extractData(HttpResponse2<RandomHiMessageEnitty> response) {
        return response.getResultEntity().data;
    }

    private void showHiMessage(View view, UserModel peerModel, RandomHiMessageEnitty.InnerData data) {
        // Serialises the reply data to JSON and stores it under the NearbyPeopleItemModel
        // preference key before the dialog opens.
        PreferenceStore.of("NearbyPeopleItemModel", "").set(JsonUtils.toJson(data));
        // post queues openChat on the view's UI thread rather than running it inside the stream
        // callback.
        view.post(() -> openChat(view, peerModel));
    }

    private void openChat(View view, UserModel peerModel) {
        // The view's context is cast to Activity, so the button must sit in a layout hosted by an
        // Activity.
        ServiceLocator.getInstance().getService(LiveNavigator.class).createUserDialog((Activity) view.getContext(), peerModel,
                1, false, sourceTag, "hall", "live", true, null, true);

        // Only the two greeting tags send a tracking event, each carrying the peer id as a string.
        // Any other sourceTag opens the dialog without tracking.
        if (TextUtils.equals("near_user_hi", sourceTag)) {
            TrackNearUserHi nearUserHi = new TrackNearUserHi();
            nearUserHi.uid = String.valueOf(peerModel.id);
            TrackDispatcher.track(nearUserHi);
        } else if (TextUtils.equals("near_user_second_hi", sourceTag)) {
            TrackNearUserSecondHi nearUserSecondHi = new TrackNearUserSecondHi();
            nearUserSecondHi.uid = String.valueOf(peerModel.id);
            TrackDispatcher.track(nearUserSecondHi);
        }
    }

    @Override
    public int getSpanSize(int targetColumns, int elasticity, int elasticityMax) {
        return targetColumns;
    }

    @Override
    public boolean isContentTheSame(AdapterItem newData) {
        return false;
    }

    /**
     * Request parameters for the greeting call. The URL key and the builder are taken from the
     * annotation.
     */
    @ApiAnnotations.RequestSpec(urlKey = "MESSAGE_V2_CONTEXT_RANDOM", urlBuilder = InkeURLBuilder.class)
    public static class RandomHiMessage extends ParamEntity implements ProguardKeep {
        public int owner_id;
        public int peer_id;
    }
}
