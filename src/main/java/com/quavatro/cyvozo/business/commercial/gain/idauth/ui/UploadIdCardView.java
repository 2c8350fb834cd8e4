/*
 * Form view for submitting an ID card: the user supplies two card images (left and right slots),
 * the card type, the number and the expiry date, and submits through IDCardPresenter. Tapping a
 * slot records currentSide and opens ImageGetWayDialog. The chosen file path then arrives as
 * message 2097, and uploadHandler uploads it. The callback for that slot stores the returned URL
 * in uploadedUrls under key 0 or 1. Once both keys are present, the presenter is asked to
 * recognize the card, and updateIDCardInfo fills the number and date fields. Submit validates the
 * inputs and needs both URLs before calling uploadIDCard.
 */
package com.quavatro.cyvozo.business.commercial.gain.idauth.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.commercial.gain.idauth.presenter.IDCardPresenter;
import com.quavatro.cyvozo.business.commercial.gain.idauth.entity.IDCardRecognizeModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;
import com.quavatro.cyvozo.mechanism.http.FileUploadDispatcher;
import com.quavatro.cyvozo.mechanism.http.FileUploader;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadIdCardView extends CyvoZoBaseView implements View.OnClickListener, IdCardUploadCallback {
    private SimpleDraweeView leftIconView;
    private SimpleDraweeView rightIconView;
    private EditText idNumberEdit;
    private EditText yearEdit;
    private EditText monthEdit;
    private EditText dayEdit;
    private Spinner typeSpinner;
    private Button longTimeButton;

    private IDCardPresenter presenter;
    private ImageGetWayDialog imageDialog;

    /**
     * The slot the next image upload belongs to. It is read when the upload starts, not when it
     * finishes.
     */
    private int currentSide = 0;// 0-left 1-right
    /**
     * Uploaded image URLs keyed by slot 0 or 1. Size 2 means both slots hold a URL, and a failed
     * upload removes its key.
     */
    private SparseArray<String> uploadedUrls = new SparseArray<>();
    /**
     * One-based card type: spinner position 0 gives 1. Type 1 demands an 18-character number on
     * submit.
     */
    private int idCardType = 1;
    private String userName;

    public UploadIdCardView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();

        this.setContentView(R.layout.view_uploadidcard);

        ((ImageButton) this.findViewById(R.id.back)).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.title)).setText(AppContext.getString(R.string.business_ft_uploadodcard_title));

        TextView nameTV = findViewById(R.id.uploadidcard_name);
        // userName is shown here and sent again with the submission.
        userName = viewParam.extras.getString("name");
        nameTV.setText(userName);

        longTimeButton = findViewById(R.id.uploadidcard_longtime_btn);
        typeSpinner = findViewById(R.id.uploadidcard_type_spinner);
        // Runs after longTimeButton is looked up, because initTypeSpinner sets that button's tag
        // and click listener.
        initTypeSpinner();

        idNumberEdit = findViewById(R.id.idcard_num);

        yearEdit = findViewById(R.id.idcard_data_year);
        monthEdit = findViewById(R.id.idcard_data_month);
        dayEdit = findViewById(R.id.idcard_data_day);
        addDateWatcher(yearEdit);
        addDateWatcher(monthEdit);
        addDateWatcher(dayEdit);


        ViewGroup leftBtnContainer = this.findViewById(R.id.uploadidcard_leftcontainer);
        leftBtnContainer.setOnClickListener(this);
        ViewGroup rightBtnContainer = this.findViewById(R.id.uploadidcard_rightcontainer);
        rightBtnContainer.setOnClickListener(this);


        Button uploadbtn = this.findViewById(R.id.uploadidcard_btn);
        uploadbtn.setOnClickListener(this);

        leftIconView = this.findViewById(R.id.uploadidcard_lefticon);
        rightIconView = this.findViewById(R.id.uploadidcard_righticon);


        initPresenterAndDialog();
        // Subscribes uploadHandler to message 2097, whose ext carries the path of the chosen image
        // file.
        registerUploadListener();
    }

    /**
     * Typing any character into a date field clears the long-term flag: the tag becomes false and
     * the button turns gray, so a typed date replaces a long-term choice. Clearing a field leaves
     * length 0, and the flag is left alone.
     */
    private void addDateWatcher(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    longTimeButton.setBackgroundColor(Color.GRAY);
                    longTimeButton.setTag(false);
                }
            }
        });
    }

    private void initTypeSpinner() {
        // Fills the spinner from the idcard_type array and maps the chosen position to idCardType.
        String[] typelist = getResources().getStringArray(R.array.idcard_type);
        // 将可选内容与ArrayAdapter连接起来
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.view_uploadidcard_item, R.id.view_uploadidcard_item_tv, Arrays.asList(typelist));


        // 将adapter 添加到spinner中
        typeSpinner.setAdapter(adapter);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                idCardType = position + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The tag must be a Boolean before any submit, because the submit path unboxes it with a
        // (boolean) cast.
        longTimeButton.setTag(false);
        longTimeButton.requestFocus();
        longTimeButton.setOnClickListener(this);
    }

    private void initPresenterAndDialog() {
        presenter = new IDCardPresenter(this);
        imageDialog = new ImageGetWayDialog(getContext());
    }


    private void registerUploadListener() {
        MessageDispatcher.getInstance().register(2097, uploadHandler);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.uploadidcard_longtime_btn) {
            // Sets the long-term flag first and then empties the three date fields. The empty text
            // is ignored by the date watchers, so the flag stays true.
            longTimeButton.setTag(true);

            yearEdit.setText(null);
            monthEdit.setText(null);
            dayEdit.setText(null);

            v.requestFocus();

            longTimeButton.setBackgroundColor(getResources().getColor(R.color.inke_color_73));

        } else if (id == R.id.back) {
            ((CyvoZoBaseActivity) getContext()).finish();
        } else if (id == R.id.uploadidcard_leftcontainer) {
            // Slot 0 uses pick type 15 and slot 1 uses pick type 16. The dialog passes the type on
            // to the album picker or to camera capture.
            currentSide = 0;
            imageDialog.setPickType(15);
            imageDialog.show();
        } else if (id == R.id.uploadidcard_rightcontainer) {
            currentSide = 1;
            imageDialog.setPickType(16);
            imageDialog.show();
        } else if (id == R.id.uploadidcard_btn) {
            String idCardNum = idNumberEdit.getText().toString().trim();
            // Type 1 needs at least 18 characters after trimming, while other types only need a
            // non-empty number. For example, a 15-character number passes for type 2 but is
            // rejected for type 1.
            if (idCardType == 1) {
                if (StringUtils.isEmpty(idCardNum) || idCardNum.length() < 18) {
                    Context context = getContext();
                    DialogHelper.showConfirmNoTitle(context, context.getString(R.string.business_ft_uploadodcardinfo_tipdialog_idcardnumerror), context.getString(R.string.business_ft_uploadodcardinfo_tipdialog_btn), (InkeDialogOneButton.OnConfirmListener) null);
                    return;
                }
            } else {
                if (StringUtils.isEmpty(idCardNum)) {
                    Context context = getContext();
                    DialogHelper.showConfirmNoTitle(context, context.getString(R.string.business_ft_uploadodcardinfo_tipdialog_idcardnum_empty_error), context.getString(R.string.business_ft_uploadodcardinfo_tipdialog_btn), (InkeDialogOneButton.OnConfirmListener) null);
                    return;
                }
            }

            String date_y = yearEdit.getText().toString().trim();
            String date_m = monthEdit.getText().toString().trim();
            String date_d = dayEdit.getText().toString().trim();

            // A long-term expiry is sent as 2999-12-31 whatever the fields hold. Otherwise all
            // three fields must be non-empty, but their ranges are not checked.
            if ((boolean) longTimeButton.getTag()) {
                date_y = "2999";
                date_m = "12";
                date_d = "31";
            } else {
                if (StringUtils.isEmpty(date_y) || StringUtils.isEmpty(date_m) || StringUtils.isEmpty(date_d)) {
                    Context context = getContext();
                    DialogHelper.showConfirmNoTitle(context, context.getString(R.string.business_ft_uploadodcardinfo_tipdialog_idcarddateerror), context.getString(R.string.business_ft_uploadodcardinfo_tipdialog_btn), (InkeDialogOneButton.OnConfirmListener) null);
                    return;
                }
            }



            // Submit also needs both image URLs. The date is joined as year-month-day with no zero
            // padding, so 2030, 5 and 1 give 2030-5-1.
            if (uploadedUrls.size() == 2) {
                presenter.uploadIDCard(userName, idCardType + "", uploadedUrls.get(0) , uploadedUrls.get(1) , idCardNum, date_y + "-" + date_m + "-" + date_d);
            } else {
                Context context = getContext();
                DialogHelper.showConfirmNoTitle(context, context.getString(R.string.business_ft_uploadodcardinfo_tipdialog_content), context.getString(R.string.business_ft_uploadodcardinfo_tipdialog_btn), (InkeDialogOneButton.OnConfirmListener) null);
            }
        }


    }

    /**
     * Reports RESULT_OK to the caller of this page's activity and closes it.
     */
    @Override
    public void onUploadSuccess() {
        ((CyvoZoBaseActivity) getContext()).setResult(Activity.RESULT_OK);
        ((CyvoZoBaseActivity) getContext()).finish();
    }

    @Override
    public void onUploadFail(int errorCode,String message) {
        String err=getContext().getString(R.string.business_ft_uploadodcardinfo_fail);

        // A blank server message falls back to the generic failure text.
        ToastUtils.show(StringUtils.isEmpty(message)?err:message);
    }

    @Override
    public void updateIDCardInfo(IDCardRecognizeModel.CardData data) {
        // Recognition results overwrite whatever the user typed in the number field.
        idNumberEdit.setText(data.cardNum);

        String expireTime=data.expireTime.trim();
        if (!TextUtils.isEmpty(expireTime)){
            String[] expireSplits=expireTime.split("-");
            // Only a three-part value such as 2030-05-01 fills the date fields. Any other shape
            // leaves them as they were, and so does the long-term flag.
            if (expireSplits!=null && expireSplits.length==3){
                yearEdit.setText(expireSplits[0]);
                monthEdit.setText(expireSplits[1]);
                dayEdit.setText(expireSplits[2]);
            }

        }
    }

    /**
     * Receives the local path of the chosen image in ext. If the file is missing, a toast is shown
     * and nothing is uploaded. Otherwise the file is uploaded with the callback for the slot
     * current at this moment.
     */
    private MessageListener uploadHandler = new MessageListener() {
        @Override
        public void handleMessage(int request, int reply, int echode, Object ext) {
            String path = (String) ext;
            File file = new File(path);

            if (!file.exists()) {
                ToastUtils.show(AppContext.getString(R.string.userhome_pic_noexsists));
                return;
            }

            FileUploadDispatcher.ProgressListener progressListener = new FileUploadDispatcher.ProgressListener() {
                @Override
                public void publishProgress(final int progress) {

                }
            };
            // Progress reports go to a listener that does nothing with them.
            FileUploader.upload(path, uploadCallback(currentSide), progressListener);
        }
    };

    /**
     * Builds the upload callback for one slot. A parseable response with dm_error 0 stores the url
     * and shows the image, and when both slots are filled it starts recognition. A bad response or
     * a failure removes that slot's URL, so the submit check treats the slot as missing.
     */
    private FileUploadDispatcher.UploadCallback uploadCallback(final int side) {
        return new FileUploadDispatcher.UploadCallback() {
        @Override
        public void onSuccess(int request, String response) {
            JSONObject json = null;
            try {
                json = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A JSON parse failure leaves json null, which is handled the same way as a nonzero
            // dm_error.
            if (json == null || json.optInt("dm_error") != 0) {
                // side is captured when the upload starts, so switching side mid-upload does not
                // move the result.
                uploadedUrls.remove(side);
                ToastUtils.show(AppContext.getString(R.string.business_ft_uploadodcard_fail));
                return;
            }

            String url = json.optString("url");
            uploadedUrls.put(side, url);

            // The raw server url is what gets stored and submitted, and only the copy that is
            // displayed passes through HostResolver.
            String resolvedUrl = ServiceLocator.getInstance().getService(HostResolver.class).resolve(url);
            ImageLoader2.loadImage(side == 0 ? leftIconView : rightIconView, resolvedUrl, ImageRequest.CacheChoice.DEFAULT);

            // Runs after every successful upload that leaves both slots filled, so replacing one
            // image runs recognition again with the new pair.
            if (uploadedUrls.size() == 2) {
                presenter.recognizeIDCard(uploadedUrls.get(0), uploadedUrls.get(1));
            }

        }

        @Override
        public void onFailure(int request, String response, Throwable e) {
            uploadedUrls.remove(side);
            ToastUtils.show(AppContext.getString(R.string.business_ft_uploadodcard_fail));
        }
    };
    }
}
