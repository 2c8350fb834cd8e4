/*
 * Header that shows a live room's total contribution amount and stays hidden until a positive
 * amount arrives. The type chosen at construction selects a daily, weekly or overall request in
 * loadContribution. Each result handler checks the response, requires dm_error 0, and then shows
 * formatted text for an amount above zero or hides the header otherwise. Failures and non-zero
 * dm_error leave the current visibility unchanged. The one-argument constructor leaves type at 0,
 * so it uses the overall request and does not hide the header at creation.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorModel;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.newcontributor.domain.ContributeListApi;
import com.quavatro.cyvozo.newcontributor.entity.UserDayAccountInOutModel;
import com.quavatro.cyvozo.newcontributor.entity.UserWeekAccountInOutModel;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountInOutResultModel;

import java.util.ArrayList;

public class GiftContributorListHeader extends CustomBaseViewLinear {

    private TextView totalCoinText;
    /**
     * Type 1 selects daily, 2 weekly, and 3 or any other value the overall totals.
     */
    private int type;


    public GiftContributorListHeader(Context context) {
        super(context);
    }

    public GiftContributorListHeader(Context context, int type) {
        super(context);
        this.type = type;
        // Hidden from the start, so an empty header takes no room before data arrives.
        setHeaderVisible(false); // 默认隐藏
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gift_contributor_header;
    }

    @Override
    protected void initViews() {
        this.totalCoinText = (TextView) findViewById(R.id.txt_total_coin);
    }


    /**
     * 网络公共请求
     *
     * @param liveId
     */
    public void loadContribution(int liveId) {

        // The liveId is sent as its decimal string, and a callback matched to the request type
        // receives the response.
        switch (type) {
            case 1: {
                ContributeListApi.requestDayInOut(new DayContributionCallback(), liveId + "").subscribe();
                break;
            }
            case 2: {
                ContributeListApi.requestWeekInOut(new WeekContributionCallback(), liveId + "").subscribe();
                break;
            }
            case 3: {
                ContributeListApi.requestTotalInOut(new AccountContributionCallback(), liveId + "").subscribe();
                break;
            }
            default: {
                ContributeListApi.requestTotalInOut(new AccountContributionCallback(), liveId + "").subscribe();
                break;
            }
        }
    }

    /**
     * 数据请求回调 -- 天
     */
    private class DayContributionCallback implements HttpCallback {

        @Override
        public void onSuccess(HttpResponse httpResponse) {
            // The unchecked cast assumes the day request replies with an HttpResponse2. Any other
            // response class throws ClassCastException here.
            handleDayResult((HttpResponse2<UserDayAccountInOutModel>) httpResponse);
        }

        @Override
        public void onFail(int errCode, String errMsg) {

        }
    }

    /**
     * 数据请求回调 -- 周
     */
    private class WeekContributionCallback implements HttpCallback {

        @Override
        public void onSuccess(HttpResponse httpResponse) {
            // This assumes the same for the week request.
            handleWeekResult((HttpResponse2<UserWeekAccountInOutModel>) httpResponse);
        }

        @Override
        public void onFail(int errCode, String errMsg) {

        }
    }

    /**
     * 数据请求回调 -- 总
     */
    private class AccountContributionCallback implements HttpCallback {

        @Override
        public void onSuccess(HttpResponse httpResponse) {
            // This assumes the same for the overall request.
            handleAccountResult((HttpResponse2<UserAccountInOutResultModel>) httpResponse);
        }

        @Override
        public void onFail(int errCode, String errMsg) {

        }
    }

    public void handleDayResult(HttpResponse2<UserDayAccountInOutModel> respo) {
        // A null response or entity returns silently, keeping the header as it was.
        if (respo == null || respo.getResultEntity() == null) {
            return;
        }

        // 结果
        UserDayAccountInOutModel model = respo.getResultEntity();
        if (model == null) {
            return;
        }

        // 请求成功
        if (model.dm_error == 0) {
            // 小于等于0 view不显示
            if (model.inout <= 0) {
                setHeaderVisible(false);
            } else {
                setHeaderVisible(true);
                totalCoinText.setText(AppContext.getString(R.string.room_contributors_contribution_all, model.inout));
            }
        }
    }

    public void handleWeekResult(HttpResponse2<UserWeekAccountInOutModel> respo) {
        if (respo == null || respo.getResultEntity() == null) {
            return;
        }

        // 结果
        UserWeekAccountInOutModel model = respo.getResultEntity();
        if (model == null) {
            return;
        }

        // 请求成功
        if (model.dm_error == 0) {
            // 小于等于0 view不显示
            if (model.inout <= 0) {
                setHeaderVisible(false);
            } else {
                setHeaderVisible(true);
                totalCoinText.setText(AppContext.getString(R.string.room_contributors_contribution_all, model.inout));
            }
        }
    }

    public void handleAccountResult(HttpResponse2<UserAccountInOutResultModel> respo) {
        if (respo == null || respo.getResultEntity() == null) {
            return;
        }

        //结果
        UserAccountInOutResultModel model = respo.getResultEntity();
        if (model == null) {
            return;
        }

        // The overall model nests its amount in inout.point, so a null inout returns before point
        // is read.
        if (model.inout == null) {
            return;
        }

        //请求成功
        if (model.dm_error == 0) {
            // 小于等于0 view不显示
            if (model.inout.point <= 0) {
                setHeaderVisible(false);
            } else {
                setHeaderVisible(true);
                totalCoinText.setText(AppContext.getString(R.string.room_contributors_contribution_all, model.inout.point));
            }
        }
    }

    /**
     * 是否显示
     */
    private void setHeaderVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so a hidden header takes no space in the surrounding list.
        if (isVisible) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }


    public void setData(ArrayList<GiftContributorModel> newestTop3) {
    }
}
