package com.quavatro.cyvozo.business.room;

import static com.quavatro.phonevr.host.BackendSupport.answer;
import static com.quavatro.phonevr.host.BackendSupport.await;
import static com.quavatro.phonevr.host.BackendSupport.live;
import static com.quavatro.phonevr.host.BackendSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.business.room.admin.view.AdminListView;
import com.quavatro.cyvozo.business.room.generialrank.GenerialRankPresenter;
import com.quavatro.cyvozo.business.room.generialrank.GenerialRankView;
import com.quavatro.cyvozo.business.room.generialrank.event.GenerialRankEvent;
import com.quavatro.cyvozo.business.room.generialrank.event.RankRoomData;
import com.quavatro.cyvozo.business.room.admin.view.ManageActionDialog;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.multilives.widget.MultiGiftContributorListView;
import com.quavatro.cyvozo.business.room.redpocket.model.RedPacketQueue;
import com.quavatro.cyvozo.business.room.redpocket.model.entity.RedPacketMessage;
import com.quavatro.cyvozo.business.room.redpocket.view.RoomRedPacketHistoryView;
import com.quavatro.cyvozo.business.room.roompk.contract.PkViewContract;
import com.quavatro.cyvozo.business.room.roompk.entity.PKEndEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResultCDEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKResultEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStreakEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKSubRankingMedalEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PkModel;
import com.quavatro.cyvozo.business.room.roompk.listener2.PkEventAdapter;
import com.quavatro.cyvozo.business.room.roompk.model.MatchingModel;
import com.quavatro.cyvozo.business.room.roompk.presenter.RoomPkPresenter;
import com.quavatro.cyvozo.business.room.roompk.ui.fragment.DialogFragmentManager;
import com.quavatro.cyvozo.business.room.roompk.ui.message.PkMessageDispatcher;
import com.quavatro.cyvozo.business.room.guard.view.FansListView;
import com.quavatro.cyvozo.business.room.guard.view.FansTeamAchievementView;
import com.quavatro.cyvozo.business.room.guard.view.WeekGuardRecycleView;
import com.quavatro.cyvozo.business.room.guard.view.fansTeamMember.FansTeamMemberRecycleView;
import com.quavatro.cyvozo.business.room.guard.domain.entity.AchievementEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamUserEntity;
import com.quavatro.cyvozo.business.room.ui.thirdScreen.bean.WeekGuardTaskInfoEntity;
import com.quavatro.cyvozo.business.room.adsvideo.AdsFragmentUtil;
import com.quavatro.cyvozo.business.room.ui.fragment.CreateRoomFragment;
import com.quavatro.cyvozo.business.room.hotCard.HotCardManageView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.wellara.core.framework.ServiceLocator;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.backend.BackendServer;

/**
 * The live room's part B jobs against the stand-in back end: a PK invitation and match, the general
 * rank, the guard team list, a red packet grabbed, an admin set, a hot recommend card used.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomPartBJobsTest {
    private BackendServer backend;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(BackendServer.hostTablePort());
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static long lastTap;

    /** Lets time pass, so a tap is not taken for a double tap of an earlier one (of any test here). */
    private static void later() {
        long now = SystemClock.elapsedRealtime();
        long tap = Math.max(now, lastTap) + 60_000;
        ShadowSystemClock.advanceBy(Duration.ofMillis(tap - now));
        lastTap = tap;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Measures and lays out a view as a window would, so its lists bind their rows. */
    private static <V extends View> V laidOut(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    @Test
    public void aPkInvitationIsSentAndItsMatchIsAnsweredByTheStandIn() throws Exception {
        logIn(10001);
        FragmentManager fm = activity.getSupportFragmentManager();
        Bundle created = new Bundle();
        created.putParcelable("LIVE_MODEL", new LiveParcelableParam(live("1700000001", 10001, null)));
        CreateRoomFragment creator = new CreateRoomFragment();
        creator.setArguments(created);
        fm.beginTransaction().add(creator, "creator").commitNow();

        // what the PK item of the creator's tool panel posts
        EventBus.getDefault().post(new PkModel(false));
        ShadowLooper.idleMainLooper();
        ListView areas = ((DialogFragment) fm.findFragmentByTag("selectArea")).getDialog().findViewById(R.id.lv_select_are);
        await(() -> areas.getAdapter().getCount() == 2);
        laidOut(areas).performItemClick(areas.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        Dialog friends = ((DialogFragment) fm.findFragmentByTag("invitingFriends")).getDialog();
        RecyclerView list = friends.findViewById(R.id.lv_inviting_friends);
        await(() -> list.getAdapter().getItemCount() == 1);
        laidOut(list);
        TextView invite = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_invited_friend);
        assertEquals("Ben", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_name)).getText().toString());
        later();
        invite.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        await(() -> Integer.valueOf(10001).equals(backend.pkInvitations().get(10002)));
        // the row shows the invitation sent once the app has the back end's answer
        await(() -> "已发送".equals(((TextView) laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_invited_friend)).getText().toString()));

        boolean[] toggled = new boolean[2];
        new RoomPkPresenter(new PkViewContract.ToggleCallback() {
            @Override
            public void onToggle() {
                toggled[1] = true;
            }

            @Override
            public void onToggleChanged(boolean checked) {
                toggled[0] = checked;
            }
        }, new MatchingModel()).startRequest(1);
        await(() -> toggled[1]);
        assertTrue(toggled[0]);
        assertEquals(Map.of("1700000001", 1), backend.pkMatching());

        DialogFragmentManager.getInstance().showFragment(fm, "matching", null);
        ShadowLooper.idleMainLooper();
        ((DialogFragment) fm.findFragmentByTag("matching")).getDialog().findViewById(R.id.tv_cancel_matching).performClick();
        await(() -> backend.pkMatching().isEmpty() && fm.findFragmentByTag("matching") == null);
        assertNotNull(fm.findFragmentByTag("invitingFriends"));
        DialogFragmentManager.getInstance().reset();
    }

    @Test
    public void aPkEndThatFollowsALeagueResultInOneBatchStillEndsThePk() throws Exception {
        List<String> heard = new ArrayList<>();
        PkMessageDispatcher dispatcher = new PkMessageDispatcher();
        dispatcher.setPkListener(new PkEventAdapter() {
            @Override
            public void onResultDetail(PKResultEntity result, PKResultCDEntity cd, PKStreakEntity streak, PKSubRankingMedalEntity medal) {
                heard.add("result");
            }

            @Override
            public void onEnd(PKEndEntity end) {
                heard.add("end");
            }
        });
        dispatcher.onMessage("s.pb", new JSONObject("{\"ms\":[{\"tp\":\"pkr\",\"result\":{\"winner\":10001},\"rank_info\":{\"uid\":10001}},{\"tp\":\"pked\"}]}"));
        assertEquals(List.of("result", "end"), heard);
    }

    @Test
    public void theGuardListLoadsTheAnchorsTeam() throws Exception {
        logIn(10003);
        FansListView view = new FansListView(activity);
        view.setPublisherID(10001, "1700000001");
        activity.setContentView(view);
        RecyclerView list = view.findViewById(R.id.mDataListView);
        await(() -> list.getAdapter() != null);

        assertEquals("10001", backend.lastParams("FANS_CLUB_FANS_LIST_NEW").get("anchor_id"));
        // the commanders' header, then each member
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void aRedPacketIsGrabbedOnceAndItsHistoryListsTheGrabber() throws Exception {
        logIn(10003);
        RoomManager.ins().roomActivity = activity;
        RedPacketMessage packet = new RedPacketMessage("1700000001");
        packet.type = 9;
        packet.packetId = 501;
        packet.fromUser = new UserModel();
        packet.fromUser.id = 10001;
        packet.fromUser.nick = "Ada";

        RedPacketQueue.getInstance().enqueue(packet);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.img_open).performClick();
        await(() -> dialog.findViewById(R.id.txt_received) != null);
        TextView gold = dialog.findViewById(R.id.txt_received);
        assertEquals("33", gold.getText().toString());
        ListView history = dialog.findViewById(R.id.listview);
        // the one grabber's row, once it is bound
        await(() -> {
            View row = history.getAdapter() != null && history.getAdapter().getCount() == 1 ? laidOut(history).getChildAt(0) : null;
            TextView name = row == null ? null : row.findViewById(R.id.tv_username);
            return name != null && "Cai".contentEquals(name.getText());
        });

        dialog.dismiss();
        RedPacketQueue.getInstance().enqueue(packet);
        ShadowLooper.idleMainLooper();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.img_open).performClick();
        await(() -> again.findViewById(R.id.txt_error_tip) != null && again.findViewById(R.id.txt_error_tip).getVisibility() == View.VISIBLE);
        assertEquals(2, backend.requests("REDPACKET_OPEN").size());
        assertEquals(1, backend.requests("REDPACKET_GAIN").size());
        RoomManager.ins().roomActivity = null;
    }

    @Test
    public void aSecondRedPacketArrivingWithTheFirstIsOfferedOnceTheFirstCloses() throws Exception {
        logIn(10003);
        RoomManager.ins().roomActivity = activity;
        RedPacketMessage first = new RedPacketMessage("1700000001");
        first.type = 9;
        first.packetId = 501;
        RedPacketMessage second = new RedPacketMessage("1700000001");
        second.type = 9;
        second.packetId = 502;

        // a fresh room, as the room's screen starts it
        RedPacketQueue.getInstance().clear();
        RedPacketQueue.getInstance().enqueue(first);
        RedPacketQueue.getInstance().enqueue(second);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        Dialog next = ShadowDialog.getLatestDialog();
        assertTrue(next != dialog && next.isShowing());
        next.dismiss();
        ShadowLooper.idleMainLooper();
        RoomManager.ins().roomActivity = null;
    }

    @Test
    public void anEmptyRedPacketHistoryListsALaterGrabberOnceTheEmptyStateIsTapped() throws Exception {
        logIn(10003);
        RoomRedPacketHistoryView history = new RoomRedPacketHistoryView(activity, null);
        activity.setContentView(history);
        history.initAdapter();
        // the view takes a load only half a second (of wall time) after the last one
        Thread.sleep(600);
        history.loadHistory(501);
        View empty = history.findViewById(R.id.failure_container);
        await(() -> empty.getVisibility() == View.VISIBLE);

        answer(LiveNetManager.openRedPacket(null, 501));
        Thread.sleep(600);
        empty.performClick();
        ListView list = history.findViewById(R.id.listview);
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() >= 1);
    }

    @Test
    public void anAdminSetThroughTheManageDialogIsListedAndOnlyTheHostMaySetOne() throws Exception {
        logIn(10002);
        UserModel cai = new UserModel();
        cai.id = 10003;
        new ManageActionDialog(activity, "1700000001", 10001, cai, null);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("管理列表获取失败，请稍后重试", ShadowToast.getTextOfLatestToast());

        logIn(10001);
        UserModel ben = new UserModel();
        ben.id = 10002;
        new ManageActionDialog(activity, "1700000001", 10001, ben, null);
        await(() -> ShadowDialog.getLatestDialog() instanceof ManageActionDialog);
        ViewGroup actions = ShadowDialog.getLatestDialog().findViewById(R.id.action_container);
        later();
        actions.getChildAt(0).performClick();
        await(() -> backend.lastParams("LIVE_MNG_V2_HANDLE") != null);

        AdminListView admins = new AdminListView(activity);
        admins.init();
        ListView list = admins.findViewById(R.id.adminlist);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("当前管理员 (1/5)", ((TextView) admins.findViewById(R.id.adminNum)).getText().toString());
        assertNull(backend.lastParams("MANAGER_DEL"));
    }

    /** Hears the room the general rank switches to. */
    public static class RankRoomListener {
        RankRoomData data;

        public void onEventMainThread(RankRoomData data) {
            this.data = data;
        }
    }

    @Test
    public void theGeneralRankListsItsHostsAndATapOpensTheRankedRoom() throws Exception {
        logIn(10003);
        RoomManager.ins().creator = live("1700000002", 10002, null).creator;
        GenerialRankView view = new GenerialRankView(activity);
        activity.setContentView(view);
        GenerialRankPresenter presenter = new GenerialRankPresenter(view);
        view.setPresenter(presenter);
        presenter.setLiveModel(live("1700000002", 10002, null));
        presenter.register();
        RankRoomListener listener = new RankRoomListener();
        EventBus.getDefault().register(listener);

        EventBus.getDefault().post(new GenerialRankEvent(new JSONObject("{\"base_config\":{\"version\":\"2\",\"exp_time\":\"0\","
                + "\"title\":\"Hour rank\",\"from_type\":\"hour_rank\"},\"data\":{\"A\":{\"key\":\"a\",\"cc_round\":\"r1\","
                + "\"count_down\":\"0\"},\"B\":{\"key\":\"b\",\"track_title\":\"Hosts\",\"userList\":["
                + "{\"uid\":\"10001\",\"liveId\":\"1700000001\",\"nick\":\"Ada\",\"rank\":\"1\",\"score\":\"120\"},"
                + "{\"uid\":\"10002\",\"liveId\":\"1700000002\",\"nick\":\"Ben\",\"rank\":\"2\",\"score\":\"80\"}]}}}")));
        ShadowLooper.idleMainLooper();
        RecyclerView list = laidOut(view).findViewById(R.id.b_c_recyclerview);
        assertEquals(3, list.getAdapter().getItemCount());
        View ada = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Ada", ((TextView) ada.findViewById(R.id.nickname)).getText().toString());

        later();
        ada.findViewById(R.id.b_item_container).performClick();
        await(() -> listener.data != null);
        assertEquals("1700000001", listener.data.liveModel.id);
        assertEquals("Evening talk", listener.data.liveModel.name);
        EventBus.getDefault().unregister(listener);
        presenter.release();
        RoomManager.ins().creator = null;
    }

    @Test
    public void aGuestsContributorListOpenedAgainIsLoadedAgain() throws Exception {
        logIn(10001);
        LiveLinkModel guest = new LiveLinkModel();
        guest.link_id = "1";
        guest.user = new UserModel();
        guest.user.id = 10002;
        // as MultiContributeDialog binds it, and refreshes it each time it is shown
        MultiGiftContributorListView contributors = new MultiGiftContributorListView(activity);
        contributors.setCurrentLiveModel(live("1700000001", 10001, null));
        contributors.setLinkModel(guest);
        contributors.setIsHost(false);
        contributors.initAdapter();
        String empty = activity.getString(R.string.room_contributor_contributors_empty);
        activity.setContentView(contributors);
        contributors.refresh();
        await(() -> showsShown(contributors, empty));
        activity.setContentView(new View(activity));

        activity.setContentView(contributors);
        contributors.refresh();
        await(() -> backend.requests("ROOM_PLAY_RTC_RANK").size() == 2 && showsShown(contributors, empty));
    }

    /** Whether a text view under the view shows the text on the screen. */
    private static boolean showsShown(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsShown(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aJoinAnswerWithoutABodyLeavesTheRoomConnected() throws Exception {
        logIn(10001);
        RoomManager.ins().isSioConnected = false;
        // the message connection hands on a "c.jr" answer that carries no body
        RoomManager.ins().onMessage("c.jr", null);
        assertTrue(RoomManager.ins().isSioConnected);
        RoomManager.ins().isSioConnected = false;
    }

    @Test
    public void aHotRecommendCardIsUsedForTheHostsRoom() throws Exception {
        logIn(10001);
        // the card list asks for the current user's cards: the login's user info answer comes first
        UserInfoService users = ServiceLocator.getInstance().getService(UserInfoService.class);
        await(() -> users.getCurrentUser() != null);
        LiveModel live = live("1700000001", 10001, null);
        RoomManager.ins().creator = live.creator;
        RoomManager.ins().currentLive = live;
        HotCardManageView cards = new HotCardManageView(activity);
        activity.setContentView(cards);
        ViewGroup list = cards.findViewById(R.id.ll_hotCardContainer);
        await(() -> list.getChildCount() == 1);
        assertEquals("Weekly task", ((TextView) list.getChildAt(0).findViewById(R.id.tv_source)).getText().toString().substring(3));

        list.getChildAt(0).findViewById(R.id.tv_use).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        await(() -> cards.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals("901", backend.lastParams("RECOMMEND_CARD_USE").get("id"));
        RoomManager.ins().creator = null;
        RoomManager.ins().currentLive = null;
    }

    @Test
    public void theAdsListDialogIsKeptWhenItsScreenIsRecreated() throws Exception {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        AdsFragmentUtil.showFragment(screen.get().getSupportFragmentManager(), "LiveAdsDialogFragment", live("1700000001", 10001, null));
        ShadowLooper.idleMainLooper();
        // a rotation: the state is saved, the screen destroyed and made again
        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("LiveAdsDialogFragment"));
    }

    @Test
    public void theMostLikedConveneShowsItsOwnCountWithoutAnAnswerKing() throws Exception {
        FansTeamAchievementView view = new FansTeamAchievementView(activity);
        AchievementEntity.AchievementDataEntity data = new AchievementEntity.AchievementDataEntity();
        data.most_answer_convene_info = new AchievementEntity.AchievementRespondMostEntity();
        data.most_answer_convene_info.title = "Sing along";
        data.most_answer_convene_info.answer_number = "12";
        Method bind = FansTeamAchievementView.class.getDeclaredMethod("bindAchievement", AchievementEntity.AchievementDataEntity.class);
        bind.setAccessible(true);
        bind.invoke(view, data);
        assertEquals("\"Sing along\"最受成员喜爱, 共有12人参与", ((TextView) view.findViewById(R.id.respond_most)).getText().toString());
    }

    @Test
    public void anActiveWeekGuardCardShowsItsLightIcon() throws Exception {
        WeekGuardRecycleView strip = new WeekGuardRecycleView(activity);
        WeekGuardTaskInfoEntity card = new WeekGuardTaskInfoEntity();
        card.status = WeekGuardTaskInfoEntity.GIFT_ENABLE;
        card.gift_url_light = "file:///data/light.png";
        card.gift_url_gray = "file:///data/gray.png";
        strip.setData(new ArrayList<>(List.of(card)), 1, "1700000001");
        laidOut(strip);
        SimpleDraweeView icon = strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_gift);
        String request = String.valueOf(icon.getController());
        assertTrue(request, request.contains("light.png"));
    }

    @Test
    public void theFanTeamsFirstPageLoadedAgainReplacesItsMembers() throws Exception {
        FansTeamMemberRecycleView members = new FansTeamMemberRecycleView(activity);
        FansTeamUserEntity ben = new FansTeamUserEntity();
        ben.user = new UserModel(10002, "Ben", null);
        members.setData(new ArrayList<>(List.of(ben)), false);
        members.setData(new ArrayList<>(List.of(ben)), false);
        // the header, Ben once, the footer
        assertEquals(3, members.getAdapter().getItemCount());
    }
}
