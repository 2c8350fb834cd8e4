/*
 * Renders one saved account as a row with an avatar, a nickname, an ID line and either a selected
 * marker or a more icon, and forwards taps to an AccountItemListener. bindAccount stores the
 * entity, skipping all work when isUIIdentical reports no visible change, then fills text and
 * image through updateUserInfo and sets the marker through settingSelect. The selected flag
 * written by settingSelect gates both callbacks in onClick, so a row that is already selected
 * ignores its own taps. getRecordUserId exposes the bound uid so a parent can find and remove the
 * row.
 */
package com.quavatro.cyvozo.business.multiaccount;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

public class AccountItemView extends RelativeLayout implements View.OnClickListener {
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView codeView;
    private ImageView selectIcon;
    private ImageView moreIcon;
    /**
     * Last entity passed to bindAccount; it is what both listener callbacks receive and what
     * getRecordUserId reads.
     */
    private UserAccountListInfoEntity.UserAccountInfoEntity accountInfo;
    private AccountItemListener eventListener;
    /**
     * Mirrors the last settingSelect argument and stays false until a bound entity sets it.
     */
    private boolean selected;

    public AccountItemView(Context context) {
        this(context, null);
    }

    public AccountItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public AccountItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates with attachToRoot true, so the layout's views become children of this
        // RelativeLayout and the findViewById calls below resolve against them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_account_item, this, true);
        nameView = (TextView) findViewById(R.id.user_name);
        codeView = (TextView) findViewById(R.id.inke_code);
        selectIcon = (ImageView) findViewById(R.id.img_select);
        moreIcon = (ImageView) findViewById(R.id.img_more);
        avatarView = (SimpleDraweeView) findViewById(R.id.account_avatar);
        // The row itself and the more icon share this listener; onClick tells them apart by
        // identity.
        setOnClickListener(this);
        moreIcon.setOnClickListener(this);
    }

    public void setEventListener(AccountItemListener listener) {
        this.eventListener = listener;
    }

    private void updateUserInfo(UserModel data) {
        IKLog.info("AccountItemView", "***no click******refreshData2");
        String codeStr;
        nameView.setText(data.nick);
        // A non-empty good_id takes precedence with its own format string; otherwise the plain id
        // fills the other format.
        if (!TextUtils.isEmpty(data.good_id)) {
            codeStr = String.format(AppContext.getString(R.string.inke_good_id_format), data.good_id);
            codeView.setText(codeStr);
        } else {
            codeStr = String.format(AppContext.getString(R.string.inke_id_format), data.id);
        }
        codeView.setText(codeStr);
        // Loads the portrait into the avatar at 36 by 36, with default_head as the placeholder.
        ImageLoader2.loadImage(data.portrait, avatarView, R.drawable.default_head, 36, 36);
    }

    public void settingSelect(boolean isSelected) {
        selected = isSelected;
        // Exactly one of the two icons is visible at a time: the selected marker or the more icon.
        if (isSelected) {
            selectIcon.setVisibility(VISIBLE);
            moreIcon.setVisibility(GONE);
        } else {
            selectIcon.setVisibility(GONE);
            moreIcon.setVisibility(VISIBLE);
        }
    }

    public void bindAccount(UserAccountListInfoEntity.UserAccountInfoEntity data) {
        IKLog.info("AccountItemView", "***no click******refreshData0");
        // nothing visible changed, keep the current state
        if (data.isUIIdentical(data, accountInfo)) {
            return;
        }
        IKLog.info("AccountItemView", "***no click******refreshData1");
        // The entity is stored before the null check, so a null bind clears the record
        // (getRecordUserId then returns 0) but leaves the old text and icons on screen.
        accountInfo = data;
        if (data == null) {
            return;
        }
        updateUserInfo(data.user_info);
        settingSelect(data.isSelected);
    }

    @Override
    public void onClick(View view) {
        if (view == this) {
            IKLog.info("AccountItemView", "***no click******onClick isSelected=" + selected + " listener=" + eventListener);
            if (!selected && eventListener != null) {
                eventListener.onAccountSelected(accountInfo);
            }
        } else if (moreIcon == view) {
            // Deleting uses the same guard, so the selected row cannot be deleted; settingSelect
            // also hides its more icon.
            if (!selected && eventListener != null) {
                eventListener.onAccountDeleted(accountInfo);
            }
        }
    }

    public int getRecordUserId() {
        if (accountInfo != null) {
            return accountInfo.login_info.uid;
        }
        // 0 means no account is bound to this row.
        return 0;
    }

    public interface AccountItemListener {
        void onAccountSelected(UserAccountListInfoEntity.UserAccountInfoEntity item);

        void onAccountDeleted(UserAccountListInfoEntity.UserAccountInfoEntity item);
    }
}
