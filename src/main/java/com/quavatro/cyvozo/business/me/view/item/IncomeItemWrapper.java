/*
 * Shows the user's coin total and red-packet cash in a menu row, with a red-dot badge on the coin
 * label. Tapping clears that badge and opens the notification page. The values arrive through
 * updateIncome, which ItemDataBinder calls.
 */
package com.quavatro.cyvozo.business.me.view.item;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.me.entity.MineDynamicItemsEntity;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.reddot.api.RedDotBadge;
import com.quavatro.cyvozo.reddot.api.RedDotService;
import com.quavatro.cyvozo.usercenter.R;

public class IncomeItemWrapper extends BaseItemWrapper {

    private TextView gainView;
    private TextView cashView;
    private RedDotBadge redDot;

    IncomeItemWrapper(MineDynamicItemsEntity.Item item, LayoutInflater inflater) {
        super(item, inflater);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_item_income;
    }

    @Override
    protected void initView() {
        super.initView();

        gainView = (TextView) itemView.findViewById(R.id.txt_my_gain);
        cashView = (TextView) itemView.findViewById(R.id.txt_cash_money);

        RedDotService service = ServiceLocator.getInstance().getService(RedDotService.class);
        // Without a red dot service no badge is created, and the tap only navigates.
        if (service != null) {
            redDot = service.createBadge(itemView.getContext(), gainView, Gravity.START | Gravity.CENTER_VERTICAL);
            service.updateRedDot("100201", redDot);
        }

        setOnClickListener(v -> onRedDotClick(service, v));
    }

    private void onRedDotClick(RedDotService service, View v) {
        if (redDot != null && service != null) {
            service.consumeRedDot("100201", redDot);
        }
        PageNavigator.openNotificationPage(itemView.getContext());
    }

    void updateIncome(String title, String subtitle, int value, double cash) {
        // title and subtitle are not used; a value of 120 shows as 120 映币.
        gainView.setText(value + " 映币");
        // Zero or negative cash shows a fixed zero label; positive cash is concatenated as a
        // double, so 3 shows as 3.0红包 and 2.5 as 2.5红包.
        if (cash <= 0) {
            cashView.setText("0元红包");
        } else {
            cashView.setText(cash + "红包");
        }
    }

}
