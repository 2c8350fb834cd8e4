/*
 * Collects a front and a back card image, uploads each one, and submits both to the presenter for
 * certification. Tapping either container records the side in cardSide and opens
 * ChooseImageDialog. The album path shows PickLocalImageDialog, and files it delivers arrive
 * through MessageDispatcher message 2098. The camera path checks permissions, opens
 * NewDetectActivity, and gets a bitmap back through an EventBus DetectedPhoto event; the bitmap is
 * saved as a PNG and then uploaded. Each upload uses a CardUploadCallback fixed to one side, which
 * stores the returned url in imageUrls and refreshes the commit button. The presenter's detail
 * callback then sets the screen from the certification status.
 */
package com.quavatro.cyvozo.business.commercial.gain.ocrauth.ui

import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.util.SparseArray
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.facebook.imagepipeline.request.ImageRequest
import com.wellara.core.framework.ServiceLocator
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils
import com.quavatro.cyvozo.mechanism.image.ImageLoader2
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity
import com.quavatro.cyvozo.base.ui.toast.ToastUtils
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar
import com.quavatro.cyvozo.base.utils.AppContext
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper
import com.quavatro.cyvozo.base.utils.text.StringUtils
import com.quavatro.cyvozo.business.commercial.gain.idauth.entity.IDCardRecognizeModel
import com.quavatro.cyvozo.business.commercial.gain.idauth.ui.IdCardUploadCallback
import com.quavatro.cyvozo.business.commercial.gain.ocrauth.entity.CertificationDataDetailModel
import com.quavatro.cyvozo.business.commercial.gain.ocrauth.newDetect.DetectDoneEvent
import com.quavatro.cyvozo.business.commercial.gain.ocrauth.newDetect.DetectedPhoto
import com.quavatro.cyvozo.business.commercial.gain.ocrauth.newDetect.NewDetectActivity
import com.quavatro.cyvozo.business.commercial.gain.ocrauth.presenter.CertificationPresenter
import com.quavatro.cyvozo.businessspecific.R
import com.quavatro.cyvozo.common.widget.dialog.pickimage.PickLocalImageDialog
import com.quavatro.cyvozo.logger.IKLog
import com.quavatro.cyvozo.mechanism.http.BaseModel
import com.quavatro.cyvozo.mechanism.http.FileUploadDispatcher
import com.quavatro.cyvozo.mechanism.http.FileUploader
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher
import com.quavatro.cyvozo.mechanism.model.MessageListener
import com.quavatro.cyvozo.mechanism.permission.PermissionManager
import com.quavatro.cyvozo.mechanism.track.codegen.TrackVerifyAdd
import com.quavatro.cyvozo.mechanism.track.codegen.TrackVerifyShow
import com.quavatro.cyvozo.mechanism.track.codegen.TrackVerifySubmit
import com.quavatro.cyvozo.network.http.response.HttpResponse2
import com.quavatro.cyvozo.serviceinfo.image.HostResolver
import com.quavatro.cyvozo.storagecomponent.api.FileDirs
import com.quavatro.cyvozo.track.api.TrackDispatcher

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.activity_upload_auth.*

import org.json.JSONException
import org.json.JSONObject

import java.io.File
import java.io.FileOutputStream

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * Acts as the presenter's CertificationView and handles PermissionHelper results. The side being
 * edited is kept in cardSide, which must be set before an image arrives because uploads read it
 * when they start.
 */
class UploadAuthActivity : CyvoZoBaseActivity(), PermissionHelper.PermissionCallbacks, IdCardUploadCallback,
    CertificationView {
    /**
     * Both IdCardUploadCallback members do nothing here. Upload results reach the screen through
     * CardUploadCallback instead.
     */
    override fun updateIDCardInfo(cardData: IDCardRecognizeModel.CardData?) = Unit
    override fun onUploadSuccess() = Unit

    /**
     * Commit is enabled by refreshCommitButton only when both flags are true. onCardDetected sets
     * a flag as soon as a bitmap is shown, before its upload finishes, and CardUploadCallback sets
     * it again when the upload succeeds.
     */
    private var obverseFlag = false
    private var facadeFlag = false

    /**
     * 0: 正面
     * 1: 反面
     */
    private var cardSide = 0

    /**
     * Created in onCreate with this activity as its view; it calls back into
     * commitCertificationIdCardInfo and setCertificationDetailData.
     */
    private var certificationPresenter: CertificationPresenter? = null
    private var chooseImageDialog: ChooseImageDialog? = null
    /**
     * Holds 0 until a chooser option is picked, then 1 for album or 2 for camera. The most recent
     * choice is sent for both images at commit.
     */
    private var pickSource = 0
    /**
     * Keyed by side (0 front, 1 back) with the url from the upload response. Putting the same key
     * again replaces the old url, so re-uploading a side never grows the array past 2, and size 2
     * gates commit.
     */
    private val imageUrls = SparseArray<String>()

    /**
     * EventBus and the 2098 listener are registered here and released in onDestroy.
     * refreshCommitButton runs while both flags are still false, so commit starts disabled until
     * two uploads succeed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_auth)
        EventBus.getDefault().register(this)

        mTitleBar.title.text = resources.getString(R.string.str_upload_auth_title)
        mTitleBar.setOnClick(object : GlobalTitleBar.BackClickListener {
            override fun onBack() {
                finish()
            }
        })

        certificationPresenter = CertificationPresenter(this)
        chooseImageDialog = ChooseImageDialog(this)

        // The album option closes the chooser and opens the local picker directly. The picked file
        // path comes back later through uploadListener, not through a return value.
        chooseImageDialog?.setOnPhotoAlbumClickListener {
            chooseImageDialog?.dismiss()
            pickSource = 1 // 相册
            val mPickImageDialog = PickLocalImageDialog(this)
            mPickImageDialog.setPickType(12)
            mPickImageDialog.show()
        }
        // The camera option goes through requestCameraPermission, which opens NewDetectActivity at
        // once or after the grant callback.
        chooseImageDialog?.setOnTakePhotoClickListener {
            chooseImageDialog?.dismiss()
            pickSource = 2 // 拍照
            requestCameraPermission()
        }

        // The fast-click guard stops a double tap from opening the chooser twice. The side is set
        // before the dialog shows, so any image picked next lands on the front.
        mFacadeContainer.setOnClickListener { view ->
            if (ClickUtils.isFastClick(view)) {
                return@setOnClickListener
            }
            cardSide = 0
            showChooseImageDialog()

            // 打点
            ServiceLocator.getInstance().getService(TrackDispatcher::class.java)
                ?.sendTrackData(TrackVerifyAdd())
        }

        // Same as the front container but selects side 1.
        mObverseContainer.setOnClickListener { view ->
            if (ClickUtils.isFastClick(view)) {
                return@setOnClickListener
            }
            cardSide = 1
            showChooseImageDialog()

            // 打点
            ServiceLocator.getInstance().getService(TrackDispatcher::class.java)
                ?.sendTrackData(TrackVerifyAdd())
        }

        // Without both urls nothing is submitted, yet the submit tracking event is still sent. For
        // example, with only the front uploaded, size is 1 and only TrackVerifySubmit fires.
        // CARD_SOURCE falls back to 1 when the launching intent lacks it.
        mCommitBtn.setOnClickListener {
            IKLog.info("UploadAuthActivity", "mCommitBtn setOnClickListener size: ${imageUrls.size()}")
            val cardSource = intent.getIntExtra(CARD_SOURCE, 1)
            if (imageUrls.size() == 2) {
                certificationPresenter?.uploadCardImages(
                    imageUrls.get(0),
                    imageUrls.get(1),
                    pickSource,
                    cardSource
                )
                // Shows the review state and disables the button right away, before the presenter
                // answers, so a second tap cannot submit again.
                updateCommitButtonByStatus(3)
            }

            // 打点
            ServiceLocator.getInstance().getService(TrackDispatcher::class.java)
                ?.sendTrackData(TrackVerifySubmit())
        }

        // The detail request returns through setCertificationDetailData, which may overwrite the
        // button and image views set just below.
        certificationPresenter?.loadCertificationDetail()
        refreshCommitButton()
        showDefaultImages()
        showTipsText()
        // Files from the album picker are delivered under this id; the same listener instance must
        // be passed to unregister in onDestroy.
        MessageDispatcher.getInstance().register(2098, uploadListener)

        // 打点
        ServiceLocator.getInstance().getService(TrackDispatcher::class.java)
            ?.sendTrackData(TrackVerifyShow())
    }

    /**
     * mDefaultFacadeImageView和mDefaultObverseImageView控件显示
     */
    private fun showDefaultImages() {
        // Shows the placeholder image views for both sides. onCardDetected later sets the detected
        // bitmaps on these same views.
        mDefaultFacadeImageView.visibility = View.VISIBLE
        mDefaultObverseImageView.visibility = View.VISIBLE
    }

    /**
     * 显示选择图片弹框
     */
    private fun showChooseImageDialog() {
        // The chooser itself does nothing until one of the two listeners set in onCreate fires.
        chooseImageDialog?.show()
    }

    /**
     * 申请权限
     */
    private fun requestCameraPermission() {
        // 检测相机权限
        val perms = PermissionManager.CAMERA_PERMISSIONS  /*需要的权限*/
        // Opens detection immediately when every camera permission is held. Otherwise it requests
        // only the missing ones with code 100, and the outcome returns via onPermissionsGranted or
        // onPermissionsDenied.
        if (PermissionHelper.hasPermissions(*perms)) {
            startDetectActivity()
        } else {
            val perm =
                PermissionManager.getDeniedPermissions(this, *PermissionManager.CAMERA_PERMISSIONS) /*尚未授权的权限*/
            if (perm.isNotEmpty()) {
                PermissionHelper.requestPermissions(
                    this,
                    AppContext.getString(R.string.apply_for_permission),
                    100,
                    *perm
                )
            }
        }
    }

    /**
     * 进入证件检测页面
     */
    private fun startDetectActivity() {
        // Detection results come back as EventBus events (DetectedPhoto, DetectDoneEvent), not as
        // an activity result.
        val intent = Intent(this, NewDetectActivity::class.java)
        startActivity(intent)
    }

    /**
     * The settings dialog appears only when CAMERA is among the denied permissions. Other denials
     * are only logged.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        IKLog.info("UploadAuthActivity", "onPermissionsDenied: ")
        if (perms != null && perms.contains(android.Manifest.permission.CAMERA)) {
            PermissionManager.showPermissionSettingDialog(
                this,
                PermissionManager.getPermissionMessage(this, *PermissionManager.CAMERA_PERMISSIONS),
                "",
                false
            )
        }
    }

    /**
     * Rechecks the whole camera permission set, because perms may list only part of it. Detection
     * opens only once all are held.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        IKLog.info("UploadAuthActivity", "onPermissionsGranted: ")
        if (perms != null && perms.contains(android.Manifest.permission.CAMERA)) {
            val granted = PermissionManager.CAMERA_PERMISSIONS
            if (PermissionHelper.hasPermissions(*granted)) {
                startDetectActivity()
            }
        }
    }

    /**
     * Forwards every result to PermissionHelper first so its callbacks run. Request code 6 comes
     * from the DetectDoneEvent handler, and a grant of its first permission reopens the album
     * picker.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
        if (requestCode == 6    /*相册权限回调*/
        ) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val mPickImageDialog = PickLocalImageDialog(this)
                mPickImageDialog.setPickType(12)
                mPickImageDialog.show()
            }
        }
    }

    /**
     * 抠图完成的回调
     */
    fun onCardDetected(bitmap: Bitmap?) {
        // A null bitmap, or a cardSide other than 0 or 1, leaves the views and flags untouched.
        // The file name is the image directory plus the current millis and ".png", for example dir
        // + "1700000000000.png".
        IKLog.info("UploadAuthActivity", "onCardDetected: ")
        val pictureUrl = FileDirs.getNewImageDir()
        var path = ""
        if (bitmap != null) {
            if (cardSide == 0) {
                mFacadeDescTextView.visibility = View.GONE
                mFacadeImageView.visibility = View.GONE
                mDefaultFacadeImageView.visibility = View.VISIBLE
                mDefaultFacadeImageView.setImageBitmap(bitmap)
                path = pictureUrl + System.currentTimeMillis().toString() + ".png"
                /* 存到储存卡，通过路径上传 */
                saveBitmapAndUpload(path, bitmap)
                facadeFlag = true
            } else if (cardSide == 1) {
                mObverseDescTextView.visibility = View.GONE
                mObverseImageView.visibility = View.GONE
                mDefaultObverseImageView.visibility = View.VISIBLE
                mDefaultObverseImageView.setImageBitmap(bitmap)
                path = pictureUrl + System.currentTimeMillis().toString() + ".png"
                obverseFlag = true
                /* 存到储存卡，通过路径上传 */
                saveBitmapAndUpload(path, bitmap)
            }
        }
    }

    /**
     * The side is copied into type before the async work. The upload therefore fills the slot
     * chosen when the bitmap arrived, even if the user taps the other side while the file is still
     * being written.
     */
    private fun saveBitmapAndUpload(path: String, bitmap: Bitmap) {
        val type = cardSide
        Observable.create(Observable.OnSubscribe<String> { subscriber ->
            // 保存图片到本地后发出路径
            FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            subscriber.onNext(path)
            subscriber.onCompleted()
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Action1<String> {
                override fun call(savePath: String) {
                    IKLog.info("UploadAuthActivity", "saveBitmap2: $savePath")
                    // Runs on the main thread after the write completes. Progress is ignored; only
                    // the callback's success or failure changes state.
                    FileUploader.upload(
                        savePath,
                        CardUploadCallback(type),
                        FileUploadDispatcher.ProgressListener { })
                }
            })
    }

    /**
     * 提交身份证信息的结果
     */
    override fun commitCertificationIdCardInfo(respData: HttpResponse2<BaseModel>) {
        // On success the dialog cannot be cancelled, and its confirm button both dismisses it and
        // closes the activity. The server's errorMessage is shown as the dialog body.
        if (respData.isSuccess) {
            DialogHelper.showUncancelableOneButton(
                this,
                getString(R.string.str_auth_commit_dialog_title),
                respData.errorMessage,
                getString(R.string.confirm),
                object : InkeDialogOneButton.OnConfirmListener {
                    override fun onConfirm(dialog: Dialog) {
                        dialog.dismiss()
                        finish()
                    }
                })
        } else {
            // On failure the button shows the fail text and stays disabled. The message is shown
            // in a long toast.
            mCommitBtn.text = resources.getString(R.string.str_upload_auth_commit_fail)
            mCommitBtn.background = resources.getDrawable(R.drawable.shape_bg_buttom_normal)
            mCommitBtn.setTextColor(Color.parseColor(""))
            mCommitBtn.isClickable = false
            ToastUtils.show(respData.errorMessage, Toast.LENGTH_LONG)
        }
    }

    /**
     * 身份证获取结果
     */
    override fun setCertificationDetailData(model: CertificationDataDetailModel) {
        /* 弹框传入一些数据 */
        chooseImageDialog?.bindModel(model)

        /* 根据status的值刷新按钮 */
        updateCommitButtonByStatus(model.status)
        // The example image loads for every status, before the per-status view changes below.
        showExampleImage(model.example_card_img)

        // Status 1 swaps the form for the success container. Status 2 shows the server reason
        // appended to the failure text, loads the stored images and keeps both containers tappable
        // for a re-upload. Status 3 shows the same images but locks the containers. Any status
        // disables commit; only refreshCommitButton, run after an upload callback, enables it
        // again.
        when (model.status) {
            0 -> { // 未提交
                mCommitBtn.text = resources.getString(R.string.str_upload_auth_status_commit)
                mCommitBtn.background = resources.getDrawable(R.drawable.shape_bg_buttom_normal)
                mCommitBtn.setTextColor(Color.parseColor(""))
                mCommitBtn.isClickable = false
            }
            1 -> { // 认证成功
                mScrollView.visibility = View.GONE
                mAuthSuccessContainer.visibility = View.VISIBLE
            }
            2 -> { // 认证失败
                mErrorTextView.text =
                    resources.getString(R.string.str_auth_commit_fail) + model.reason      // 显示服务器返回的原因
                mErrorTextView.visibility = View.VISIBLE
                mCommitBtn.text = resources.getString(R.string.str_upload_auth_status_fail)
                mCommitBtn.background = resources.getDrawable(R.drawable.shape_bg_buttom_normal)
                mCommitBtn.setTextColor(Color.parseColor(""))
                mCommitBtn.isClickable = false
                showCardImages(model.card_img_url_f, model.card_img_url_b)
                mFacadeContainer.isClickable = true
                mObverseContainer.isClickable = true
            }
            3 -> { // 审核中
                mCommitBtn.text = resources.getString(R.string.str_upload_auth_status_review)
                mCommitBtn.background = resources.getDrawable(R.drawable.shape_bg_buttom_normal)
                mCommitBtn.setTextColor(Color.parseColor(""))
                mCommitBtn.isClickable = false
                showCardImages(model.card_img_url_f, model.card_img_url_b)
                mFacadeContainer.isClickable = false
                mObverseContainer.isClickable = false
            }
        }
    }

    /**
     * 根据认证的状态刷新提交按钮
     */
    private fun updateCommitButtonByStatus(status: Int) {
        // Only statuses 2 and 3 change the button; any other value leaves it as it was.
        when (status) {
            3 -> {
                mCommitBtn.text = resources.getString(R.string.str_upload_auth_status_review)
                mCommitBtn.background = resources.getDrawable(R.drawable.shape_bg_buttom_normal)
                mCommitBtn.setTextColor(Color.parseColor(""))
                mCommitBtn.isClickable = false
            }
            2 -> {
                mCommitBtn.text = resources.getString(R.string.str_upload_auth_status_fail)
                mCommitBtn.background = resources.getDrawable(R.drawable.shape_bg_buttom_normal)
                mCommitBtn.setTextColor(Color.parseColor(""))
                mCommitBtn.isClickable = false
            }
        }
    }

    /**
     * 显示身份证示例照
     */
    private fun showExampleImage(imageUrl: String) {
        // The example is sized at half the screen width with a 1.647 aspect ratio. For example, a
        // 1080 px screen gives width 540 and height (540 / 1.647) truncated to 327.
        val width = DensityUtils.getScreenWidth(this) / 2
        val height = (width * 1.0f / 1.647f).toInt()
        ImageLoader2.loadImage(imageUrl, mAuthExampleImageView, R.drawable.default_head_perfect, width, height)
    }

    /**
     * Replaces the placeholders and descriptions on both sides with the server-stored images.
     */
    private fun showCardImages(imgUrlF: String, imgUrlB: String) {
        mDefaultFacadeImageView.visibility = View.GONE
        mFacadeDescTextView.visibility = View.GONE
        mFacadeImageView.visibility = View.VISIBLE
        ImageLoader2.loadImage(mFacadeImageView, imgUrlF, ImageRequest.CacheChoice.DEFAULT)
        mDefaultObverseImageView.visibility = View.GONE
        mObverseDescTextView.visibility = View.GONE
        mObverseImageView.visibility = View.VISIBLE
        ImageLoader2.loadImage(mObverseImageView, imgUrlB, ImageRequest.CacheChoice.DEFAULT)
    }

    /**
     * Enables the white-text clickable style only when both sides have an image; otherwise it
     * resets to the disabled style.
     */
    private fun refreshCommitButton() {
        IKLog.info("UploadAuthActivity", "refreshCommitButtonBg: ")
        if (facadeFlag && obverseFlag) {
            mCommitBtn.background = resources.getDrawable(R.drawable.shape_bg_buttom_clickable)
            mCommitBtn.setTextColor(resources.getColor(android.R.color.white))
            mCommitBtn.isClickable = true
        } else {
            mCommitBtn.background = resources.getDrawable(R.drawable.shape_bg_buttom_normal)
            mCommitBtn.setTextColor(Color.parseColor(""))
            mCommitBtn.isClickable = false
        }
    }

    /**
     * Falls back to the default failure string when msg is null or empty.
     */
    override fun onUploadFail(code: Int, msg: String?) {
        val defaultMsg = getString(R.string.business_ft_uploadodcardinfo_fail)
        ToastUtils.show(if (!StringUtils.isEmpty(msg)) msg else defaultMsg)
    }

    /**
     * The message listener is removed before super.onDestroy and the EventBus subscriber after it.
     * Both are undone here so no later callback reaches a destroyed activity.
     */
    override fun onDestroy() {
        MessageDispatcher.getInstance().unregister(2098, uploadListener)
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     *  大于1级的有序标签：使用 LeadingMarginSpan 类添加
     */
    private fun showTipsText() {
        // Each of the four tips gets a span over its whole text with no first-line indent and 20dp
        // on the lines that follow. Wrapped lines therefore sit indented under the first line's
        // text. The four blocks differ only in string and target view.
        val tip1 = SpannableString(resources.getString(R.string.str_upload_auth_tips1))
        val what = tip1.length
        val span1 =
            LeadingMarginSpan.Standard(0, DensityUtils.dpToPx(baseContext, 20f))
        tip1.setSpan(span1, 0, what, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        mTipsDescTextView1.text = tip1
        val tip2 = SpannableString(resources.getString(R.string.str_upload_auth_tips2))
        val substringTwo = tip2.length
        val span2 =
            LeadingMarginSpan.Standard(0, DensityUtils.dpToPx(baseContext, 20f))
        tip2.setSpan(span2, 0, substringTwo, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        mTipsDescTextView2.text = tip2
        val tip3 = SpannableString(resources.getString(R.string.str_upload_auth_tips3))
        val what3 = tip3.length
        val span3 =
            LeadingMarginSpan.Standard(0, DensityUtils.dpToPx(baseContext, 20f))
        tip3.setSpan(span3, 0, what3, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        mTipsDescTextView3.text = tip3
        val tip4 = SpannableString(resources.getString(R.string.str_upload_auth_tips4))
        val what4 = tip4.length
        val span4 =
            LeadingMarginSpan.Standard(0, DensityUtils.dpToPx(baseContext, 20f))
        tip4.setSpan(span4, 0, what4, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        mTipsDescTextView4.text = tip4
    }

    /**
     * 接收抠图后的图片转bitmap上传
     */
    fun onEventMainThread(photo: DetectedPhoto) {
        // greenrobot EventBus finds this handler by name and calls it on the main thread, so
        // onCardDetected may touch views directly.
        onCardDetected(photo.bitmap)
    }

    /**
     * Opens the album picker right away when external storage write permission is held. Otherwise
     * it requests permission with code 6, and onRequestPermissionsResult reopens the picker after
     * a grant.
     */
    fun onEventMainThread(event: DetectDoneEvent) {
        // 有存储权限时直接打开相册，否则申请权限
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            val mPickImageDialog = PickLocalImageDialog(this)
            mPickImageDialog.setPickType(12)
            mPickImageDialog.show()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf<String>(), 6)
        }
    }

    /**
     * The constructor's cardSide shadows the activity field. The side is fixed when the upload
     * starts, so later taps cannot redirect where the result is stored.
     */
    inner class CardUploadCallback(private val cardSide: Int) : FileUploadDispatcher.UploadCallback {
        override fun onSuccess(pages: Int, responseString: String) {
            var data: JSONObject? = null
            try {
                // A body that is not valid JSON leaves data null, which is handled the same way as
                // a server error below.
                data = JSONObject(responseString)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            if (null != data && data.optInt("dm_error") == 0) {
                val imgUrl = data.optString("url")
                // The raw url from the response is what gets committed. Only the image view uses
                // the host-resolved form.
                imageUrls.put(cardSide, imgUrl)
                val fullImgUrl = ServiceLocator.getInstance().getService(HostResolver::class.java)
                    .resolve(imgUrl)
                when (cardSide) {
                    0 -> {
                        ImageLoader2.loadImage(
                            mFacadeImageView,
                            fullImgUrl,
                            ImageRequest.CacheChoice.DEFAULT
                        )
                        facadeFlag = true
                        mFacadeImageView.visibility = View.VISIBLE
                        mFacadeDescTextView.visibility = View.GONE
                        mDefaultFacadeImageView.visibility = View.GONE
                    }
                    1 -> {
                        obverseFlag = true
                        ImageLoader2.loadImage(
                            mObverseImageView,
                            fullImgUrl,
                            ImageRequest.CacheChoice.DEFAULT
                        )
                        mObverseImageView.visibility = View.VISIBLE
                        mObverseDescTextView.visibility = View.GONE
                        mDefaultObverseImageView.visibility = View.GONE
                    }
                }
            } else {
                // Dropping the url brings imageUrls below 2, so commit will not submit this side.
                imageUrls.remove(cardSide)
                ToastUtils.show(AppContext.getString(R.string.business_ft_uploadodcard_fail))
            }
            // Runs on success and on a rejected response alike, so the button always matches the
            // current flags.
            refreshCommitButton()
        }

        /**
         * Transport failures also drop the stored url. Unlike onSuccess, the button is not
         * refreshed here.
         */
        override fun onFailure(responseCode: Int, responseString: String, e: Throwable) {
            imageUrls.remove(cardSide)
            ToastUtils.show(AppContext.getString(R.string.business_ft_uploadodcard_fail))
        }
    }

    /**
     * Expects data to be a String file path. A path to a missing file shows a toast and skips the
     * upload. The side used is whatever cardSide holds when the message arrives.
     */
    private val uploadListener: MessageListener = object : MessageListener {
        override fun handleMessage(what: Int, arg0: Int, arg1: Int, data: Any?) {
            val path = data as String
            val file = File(path)
            if (!file.exists()) {
                ToastUtils.show(AppContext.getString(R.string.userhome_pic_noexsists))
                return
            }
            FileUploader.upload(path, CardUploadCallback(cardSide), FileUploadDispatcher.ProgressListener { })
        }
    }

    companion object {
        /**
         * Intent extra key read at commit time; the launcher sets it to choose the cardSource
         * passed to uploadCardImages.
         */
        const val CARD_SOURCE = "Card_Source"
    }
}
