/*
 * Drives the home-page title bar, which has a back button, a title, a share button and a more
 * button, and switches it between two looks. setDefaultStatus gives the look used while the header
 * is visible. setBgAlpha gives an opaque-style look whose white background fades in by the given
 * alpha. UserHomeView calls both from its scroll listener. Both setters compare the stored user
 * model's id with the logged-in uid and show an edit icon instead of the more icon for the user's
 * own page, so setUserModel has to be called with a non-null model first.
 */
package com.quavatro.cyvozo.business.user.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.usercenter.R;

public class UserHomeTitleView extends CustomBaseViewRelative {
    private RelativeLayout rootLayout;
    private ImageView backButton;
    private TextView titleView;
    private ImageView shareButton;
    private ImageView moreButton;
    /**
     * Page user whose id both look setters compare with the logged-in uid. It stays null until
     * setUserModel receives a non-null model.
     */
    private UserModel userModel;

    public UserHomeTitleView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.uh_other_userhome_title;
    }


    /**
     * Top offset of the title text inside this bar, in pixels. It is captured on the first layout
     * pass and stays 0 until then.
     */
    public int titleTop = 0;

    @Override
    protected void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rel);
        backButton = (ImageView) findViewById(R.id.userhome_back);
        titleView = (TextView) findViewById(R.id.userhome_title);
        shareButton = (ImageView) findViewById(R.id.iv_home_page_share);
        moreButton = (ImageView) findViewById(R.id.iv_home_page_more);

        titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Ensures only the first global layout records the top. The listener stays registered,
            // so later layout passes still call it but change nothing.
            boolean laidOut = false;

            @Override
            public void onGlobalLayout() {
                if (!laidOut) {
                    titleTop = titleView.getTop();
                    if (ServiceLocator.getInstance().isDebug()) {
                        IKLog.verbose("onGlobalLayout:userhome_title.getTop:" + titleView.getTop());
                    }
                    laidOut = true;
                }
            }
        });
    }

    public void setTitle(String title) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("setTitle:title:" + title);
        }
        titleView.setText(title);
    }

    public void setBtnsOnClickListener(OnClickListener back) {
        backButton.setOnClickListener(back);
    }

    /**
     * Look used while the header is still on screen: header-style icons, the drawable background
     * and a hidden title. The more button gets an icon here and again below, and the second
     * assignment decides: the edit icon when the page user is the logged-in user, otherwise the
     * more icon.
     */
    public void setDefaultStatus() {
        backButton.setImageResource(R.drawable.uh_home_page_back);
        shareButton.setImageResource(R.drawable.home_page_share_selector);
        moreButton.setImageResource(R.drawable.uh_home_page_more);
        rootLayout.setBackgroundResource(R.drawable.user_title_bg);
        titleView.setVisibility(View.GONE);
        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (userModel.id == userId) {
            moreButton.setImageResource(R.drawable.home_page_edit);
        } else {
            moreButton.setImageResource(R.drawable.uh_home_page_more);
        }
    }

    /**
     * Look used once the header scrolls under the bar: the title is visible, icons and text use
     * the dark style, and the background is white with opacity alpha. Alpha runs from 0 (clear) to
     * 255 (opaque), the range UserHomeView passes.
     */
    public void setBgAlpha(int alpha) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("setAlpha:alpha:" + alpha);
        }
        titleView.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.user_ino_title_back);
        shareButton.setImageResource(R.drawable.user_ino_title_share);
        moreButton.setImageResource(R.drawable.user_ino_title_more);
        titleView.setTextColor(getResources().getColor(R.color.uh_ft_color_33));
        rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
        // The alpha goes on the background drawable that was just set, so only the backdrop fades
        // while the icons and title stay fully drawn.
        rootLayout.getBackground().setAlpha(alpha);
        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (userModel.id == userId) {
            moreButton.setImageResource(R.drawable.user_ino_title_edit);
        } else {
            moreButton.setImageResource(R.drawable.user_ino_title_more);
        }
    }

    public void setShareOnClick(OnClickListener click) {
        shareButton.setOnClickListener(click);
    }

    public void setMoreOnClick(OnClickListener click) {
        moreButton.setOnClickListener(click);
    }

    public void setUserModel(UserModel model) {
        // A null model is ignored, so any earlier model stays in effect.
        if (model == null) {
            return;
        }
        this.userModel = model;
    }

}
