/*
 * Header of the family home page: avatar, name, owner, contribution, id, intro, member progress
 * bar, and an operation button whose label and style follow the server's button code. setData
 * fills these fields and copies the avatar URL and the owner id into FamilyApplyPresenter, where
 * the portrait and owner click handlers later read them. The button either applies to join through
 * the presenter or opens the family profile for a manager. The presenter reports back through
 * onApply and onFull, which move the button to the applying or full state. The family id reaches
 * the presenter only through setFamilyId.
 */
package com.quavatro.cyvozo.family.homepage.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.commercial.gain.ocrauth.newDetect.camera.ToastUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.family.homepage.callback.HomeDataCallback;
import com.quavatro.cyvozo.family.homepage.entity.FamilyHomePageEntity;
import com.quavatro.cyvozo.family.homepage.presenter.FamilyApplyPresenter;
import com.quavatro.cyvozo.family.homepage.presenter.Releasable;
import com.quavatro.cyvozo.family.profile.FamilyProfileActivity;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;

public class FamilyHomeDataView extends CyvoZoBaseNeedReleaseView implements HomeDataCallback {

    Button operationButton;
    SimpleDraweeView portrait;
    TextView nameView;
    TextView creatorNameView;
    TextView contributionView;
    TextView progressView;
    GradientRampProgressBar progressBar;
    TextView idView;
    TextView introView;
    View creatorIcon;
    /**
     * Created in initView and used by every click handler and setter here; release() releases it.
     */
    FamilyApplyPresenter presenter;

    public FamilyHomeDataView(Context context) {
        super(context);
        initView();
    }

    public FamilyHomeDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void initView() {
        setContentView(R.layout.layout_family_homedata_view);
        operationButton = (Button) findViewById(R.id.family_operation_btn);
        portrait = (SimpleDraweeView) findViewById(R.id.family_portrait);
        nameView = (TextView) findViewById(R.id.family_name_tv);
        creatorNameView = (TextView) findViewById(R.id.family_creator_name_tv);
        creatorIcon = findViewById(R.id.family_creator_name_ic);
        contributionView = (TextView) findViewById(R.id.family_contribution_tv);
        progressView = (TextView) findViewById(R.id.family_progress_bar_tv);
        progressBar = (GradientRampProgressBar) findViewById(R.id.family_progress_bar_1);
        idView = (TextView) findViewById(R.id.family_id_tv);
        introView = (TextView) findViewById(R.id.family_brief_introduction);
        operationButton.setOnClickListener(v -> onOperationClick(v));
        portrait.setOnClickListener(v -> onPortraitClick(v));
        creatorNameView.setOnClickListener(v -> onOwnerClick(v));
        creatorIcon.setOnClickListener(v -> onOwnerClick(v));
        // A single number font from TypefaceService is shared by the id, progress and contribution
        // text views.
        Typeface typeface = ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf");
        idView.setTypeface(typeface);
        progressView.setTypeface(typeface);
        contributionView.setTypeface(typeface);
        super.initView();
        // Inflated from the home page's layout, this view is given no init(), so its presenter is made here.
        createPresenter();
    }

    private void onPortraitClick(View v) {
        // Previews the avatar URL that setData stored in the presenter.
        presenter.previewPortraits(v.getContext());
    }

    private void onOwnerClick(View v) {
        // The owner id stored by setData is narrowed to int here, so a value beyond the int range
        // keeps only its low 32 bits.
        DMGT.gotoOtherUserHome(getContext(), (int) presenter.targetId);
    }

    @Override
    public Releasable createPresenter() {
        presenter = new FamilyApplyPresenter(this);
        return presenter;
    }

    public void loadData(boolean isCancel) {
        // isCancel goes straight to the presenter; the join button sends false.
        presenter.applyToFamily(isCancel);
    }

    private void onOperationClick(View v) {
        // Reads back the code that setOperationStatus stored as the tag. Only ADD and MANAGER act,
        // so a tap while applying or full does nothing.
        int tag = (int) v.getTag();
        switch (tag) {
            case FamilyHomePageEntity.BUTTON_ADD:
                loadData(false);
                break;
            case FamilyHomePageEntity.BUTTON_MANAGER:
                // Opens the profile with the family id the presenter received through setFamilyId.
                FamilyProfileActivity.start(getContext(),presenter.familyId);
                break;
            default:
                break;
        }
    }

    public void setOperationStatus(int code) {
        // The code is stored on the button so onOperationClick can branch on it later.
        operationButton.setTag(code);
        switch (code) {
            case FamilyHomePageEntity.BUTTON_ADD:
                operationButton.setText("加入");
                // ADD and MANAGER share the active style and differ only in their label.
                showAddState();
                break;
            case FamilyHomePageEntity.BUTTON_APPLYING:
                operationButton.setText("申请中");
                showApplyingState();
                break;
            case FamilyHomePageEntity.BUTTON_FULL:
                operationButton.setText("已满员");
                // Full reuses the greyed applying style with its own label.
                showApplyingState();
                break;
            case FamilyHomePageEntity.BUTTON_MANAGER:
                operationButton.setText("管理");
                showAddState();
                break;
            case FamilyHomePageEntity.BUTTON_NORMAL:
            // NORMAL and any unknown code hide the button. Each other case shows it again through
            // its style helper, so a hidden button can come back.
            default:
                operationButton.setVisibility(GONE);
                break;
        }
    }

    private void showApplyingState() {
        operationButton.setBackgroundResource(R.drawable.family_operation_applying);
        operationButton.setTextColor(getResources().getColor(R.color.family_operation_applying_color));
        operationButton.setVisibility(View.VISIBLE);
    }

    private void showAddState() {
        operationButton.setBackgroundResource(R.drawable.family_operation_add);
        operationButton.setTextColor(getResources().getColor(R.color.family_operation_add_color));
        operationButton.setVisibility(View.VISIBLE);
    }

    public void setData(FamilyHomePageEntity data) {
        if(data.data != null){
            setOperationStatus(data.data.button);
            if(data.data.family != null){
                // Saved in the presenter for the portrait preview and the owner click.
                presenter.imageUrl = data.data.family.avatar;
                presenter.targetId = data.data.family.owner;
                ImageLoader2.loadImage(data.data.family.avatar, portrait, R.drawable.default_head_perfect);
                nameView.setText(data.data.family.name);
                // Without a user, the creator name keeps its previous text.
                if(data.data.family != null && data.data.family.user != null)
                    creatorNameView.setText(shortenName(data.data.family.user.nick));
                // The contribution is formatted through the family_contribution string resource,
                // not through FamilyContributionEntity.getContribution.
                contributionView.setText(getResources().getString(R.string.family_contribution, data.data.family.contribution));
                idView.setText(getResources().getString(R.string.family_id, data.data.family.familyId));
                // An empty or null intro shows a fixed no-intro placeholder.
                introView.setText(TextUtils.isEmpty(data.data.family.intro) ? "暂无简介" : data.data.family.intro);
                // Max is set before current, e.g. 50 and then 12, and the text repeats the pair as
                // 12/50.
                progressBar.setMaxCount(data.data.family.membersCapacity);
                progressBar.setCurrentCount(data.data.family.membersSize);
                progressView.setText(data.data.family.membersSize + "/" + data.data.family.membersCapacity);
            }
        }
    }

    private String shortenName(String rawName){
        // Names of up to 10 characters pass unchanged. Longer ones keep their first 8 characters
        // plus an ellipsis, so a 12-character name shows as 11 characters. Null or empty names are
        // returned as they are.
        return TextUtils.isEmpty(rawName) || rawName.length() <= 10 ? rawName : (rawName.substring(0,8)+"...");
    }

    public void setFamilyId(long id){
        // The id is ignored while there is no presenter.
        if(presenter != null)
            presenter.familyId = id;
    }

    @Override
    public void release() {
        super.release();
        // The presenter is released after the base view's own release.
        presenter.release();
    }

    @Override
    public void onApply(boolean full) {
        // Any apply result moves the button to applying, which also stops its click action because
        // onOperationClick ignores that code. The success toast shows only when full is true.
        setOperationStatus(FamilyHomePageEntity.BUTTON_APPLYING);
        if(full){
            ToastUtils.show(getContext(),"申请成功");
        }
    }

    @Override
    public void onFull() {
        // Full takes the greyed style and, like applying, leaves the button with no click action.
        setOperationStatus(FamilyHomePageEntity.BUTTON_FULL);
    }
}
