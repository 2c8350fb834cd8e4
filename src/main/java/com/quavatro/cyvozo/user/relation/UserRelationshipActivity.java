/*
 * Hosts the relationship page: it copies the from and type strings of the launching intent into a
 * fresh extras bundle, shows UserRelationshipView with that bundle, and routes back to the main
 * screen when destroyed.
 */
package com.quavatro.cyvozo.user.relation;

import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.user.relation.ui.UserRelationshipView;

public class UserRelationshipActivity extends OnePageSwipebackActivity {

	public static final String FROM = "from";
	public static final String TYPE = "type";

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override protected void handleIntent() {
		ViewParam viewParam = new ViewParam();
		viewParam.extras = new Bundle();
		Intent intent = getIntent();
		// With no intent the page still opens, with empty extras.
		if (intent != null) {
			viewParam.extras.putString(FROM, intent.getStringExtra(FROM));
			viewParam.extras.putString(TYPE, intent.getStringExtra(TYPE));
		}
		showPage(UserRelationshipView.class, viewParam);
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		DMGT.backToMain(this);
	}

}
