/*
 * Shows privilege and medal badges for a user inside a LinearLayout that stays hidden until a bind
 * finds privilege info. bind passes the privilege model to PrivilegeBadgeView and its medal_info
 * to MedalBadgeView. The two-argument overload always keeps the medals shown.
 */
package com.quavatro.cyvozo.homerec;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.homerec.badge.MedalBadgeView;
import com.quavatro.cyvozo.homerec.badge.PrivilegeBadgeView;

//荣誉勋章信息处理
public class HonorInfoView {

    private LinearLayout root;

    private MedalBadgeView medalView;
    private PrivilegeBadgeView privilegeView;
    private LinearLayout medalLayout;
    private LinearLayout privilegeLayout;

    public HonorInfoView(LinearLayout root) {
        View content = LayoutInflater.from(root.getContext()).inflate(R.layout.layout_honor_info, root, true);
        this.root = root;
        this.medalLayout = content.findViewById(R.id.medal_layout);
        this.privilegeLayout = content.findViewById(R.id.privilege_layout);

        this.privilegeView = new PrivilegeBadgeView(privilegeLayout);
        this.medalView = new MedalBadgeView(medalLayout);

        // Hidden until a bind finds privilege info.
        root.setVisibility(View.GONE);
    }

    public void bind(UserModel user, boolean clickEnable) {
        bind(user, clickEnable, true);
    }

    public void bind(UserModel user, boolean clickEnable, boolean needMedal) {
        if (user == null) {
            // A null user leaves the view as it was, whereas missing privilege info hides it.
            return;
        }
        PrivilegeModel privilegeInfo = user.privilege_info;
        if (privilegeInfo == null) {
            root.setVisibility(View.GONE);
            return;
        }
        root.setVisibility(View.VISIBLE);
        privilegeView.bind(user, privilegeInfo, clickEnable);
        medalView.bind(privilegeInfo.medal_info);
        if (!needMedal) {
            // hide runs after bind, so the medal data is still bound but not shown when needMedal
            // is false.
            medalView.hide();
        }
    }
}
