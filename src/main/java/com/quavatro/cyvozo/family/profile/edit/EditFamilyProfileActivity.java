package com.quavatro.cyvozo.family.profile.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.family.FamilyApi;
import com.quavatro.cyvozo.family.model.FamilyProfileModel;
import com.quavatro.cyvozo.family.profile.edit.view.AvatarView;
import com.quavatro.cyvozo.family.profile.edit.view.EditIntroView;
import com.quavatro.cyvozo.family.profile.edit.view.EditNameView;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Edits a family's name and intro (the avatar is shown as it is) and saves them with
 * FamilyApi.updateFamilyProfile. Opened with the family's profile, or with only its id, in which case
 * the profile is loaded first.
 */
public class EditFamilyProfileActivity extends CyvoZoBaseActivity {

    private static final String EXTRA_PROFILE = "family_profile";
    private static final String EXTRA_FAMILY_ID = "family_id";
    private static final String EXTRA_TYPE = "type";

    private FamilyProfileModel profile;
    private long familyId;
    private AvatarView avatarView;
    private EditNameView nameView;
    private EditIntroView introView;

    public static void start(Context context, FamilyProfileModel profile, int type) {
        Intent intent = new Intent(context, EditFamilyProfileActivity.class);
        intent.putExtra(EXTRA_PROFILE, profile);
        intent.putExtra(EXTRA_FAMILY_ID, profile != null ? (long) profile.id : 0L);
        intent.putExtra(EXTRA_TYPE, type);
        launch(context, intent);
    }

    public static void start(Context context, int familyId, int type) {
        Intent intent = new Intent(context, EditFamilyProfileActivity.class);
        intent.putExtra(EXTRA_FAMILY_ID, (long) familyId);
        intent.putExtra(EXTRA_TYPE, type);
        launch(context, intent);
    }

    private static void launch(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        avatarView = new AvatarView(this);
        nameView = new EditNameView(this);
        introView = new EditIntroView(this);
        Button saveButton = new Button(this);
        saveButton.setText("保存");
        saveButton.setOnClickListener(v -> save());
        root.addView(avatarView);
        root.addView(nameView);
        root.addView(introView);
        root.addView(saveButton);
        setContentView(root);

        familyId = getIntent().getLongExtra(EXTRA_FAMILY_ID, 0L);
        profile = (FamilyProfileModel) getIntent().getSerializableExtra(EXTRA_PROFILE);
        if (profile != null) {
            showProfile(profile);
        } else if (familyId != 0) {
            loadProfile();
        }
    }

    private void loadProfile() {
        FamilyApi.getFamilyProfile(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<HttpResponse2<FamilyApi.RequestFamilyProfileResult>>("family profile") {
                    @Override
                    public void onNext(HttpResponse2<FamilyApi.RequestFamilyProfileResult> response) {
                        FamilyApi.RequestFamilyProfileResult result = response == null ? null : response.getResultEntity();
                        if (result != null && result.data != null && result.data.family_info != null) {
                            profile = result.data.family_info;
                            showProfile(profile);
                        }
                    }
                });
    }

    private void showProfile(FamilyProfileModel model) {
        avatarView.loadAvatar(model.avatar);
        nameView.setName(model.name);
        introView.setIntro(model.intro);
    }

    private void save() {
        String name = nameView.getName();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        String avatar = profile != null ? profile.avatar : null;
        FamilyApi.updateFamilyProfile(familyId, name, introView.getIntro(), avatar)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<HttpResponse2<FamilyApi.FamilyProfileUpdateResult>>("family profile update") {
                    @Override
                    public void onNext(HttpResponse2<FamilyApi.FamilyProfileUpdateResult> response) {
                        FamilyApi.FamilyProfileUpdateResult result = response == null ? null : response.getResultEntity();
                        if (result != null && result.isSuccess()) {
                            setResult(RESULT_OK);
                            finish();
                        } else if (result != null && !TextUtils.isEmpty(result.error_msg)) {
                            ToastUtils.show(result.error_msg);
                        }
                    }
                });
    }
}
