/*
 * Shows a fan-team tip line at the end of a live and, when tapped, offers to open the host's fan
 * club. The tap shows a confirm dialog only when the live has no room info or its room is not
 * marked as displayed. Confirming builds a router link from the creator's id and opens it through
 * RouterApi.
 */
package com.quavatro.cyvozo.business.room.livefinish;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;

public class LiveFinishToFansTeamTipView extends CustomBaseViewLinear {
	private TextView tipText;

	public LiveFinishToFansTeamTipView(Context context) {
		super(context);
	}

	public LiveFinishToFansTeamTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override protected int getLayoutId() {
		return R.layout.live_finish_to_fans_team_tip;
	}

	@Override protected void initViews() {
		this.tipText = this.findViewById(R.id.tv_desc);
	}

	/**
	 * The click listener captures this live, so a later call replaces both the text and the target
	 * live.
	 */
	public void setLiveFansInfo(final LiveModel live, String fansTip) {
		this.tipText.setText(fansTip);
		this.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				if (live.room == null || !live.room.display) {
					showOpenFansDialog(live);
				}
			}
		});
	}

	private void showOpenFansDialog(final LiveModel live) {
		String content = AppContext.getString(R.string.open_fans_tip);
		InkeDialogTwoButton dialog = InkeDialogTwoButton.newInstance(this.getContext());
		dialog.hideTitle();
		// Any room info overrides the default resource text with its own statement.
		if (live.room != null) {
			content = live.room.statement;
		}
		dialog.setContent(content);
		dialog.setRightBtnText("开通");
		dialog.setRightBtnTextColor(Color.parseColor("#04C7B7"));
		dialog.setLeftBtnText("取消");

		dialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
			@Override
			public void onConfirm(InkeDialogTwoButton dialog) {
				dialog.dismiss();
				joinFansClub(live);
			}

			@Override
			public void onCancel(InkeDialogTwoButton dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Nothing opens when the live has no creator or no router service is registered; otherwise the
	 * creator id is appended as the author_id parameter.
	 */
	private void joinFansClub(final LiveModel live) {
		if (live.creator == null) {
			return;
		}

		String url = "inke://pname=fanclubbuy&author_id=" + live.creator.id;
		RouterApi routerApi = ServiceLocator.getInstance().getService(RouterApi.class);
		if (routerApi != null) {
			routerApi.open(getContext(), url, "");
		}
	}
}
