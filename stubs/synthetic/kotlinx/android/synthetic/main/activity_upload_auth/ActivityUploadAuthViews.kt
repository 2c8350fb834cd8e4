/*
 * Stand-in for the view properties that the Kotlin Android Extensions compiler plugin
 * (kotlinx.android.synthetic, not supported by kotlin-maven-plugin) makes for the layout
 * activity_upload_auth: each is the activity's view of that id, looked up when read.
 */
package kotlinx.android.synthetic.main.activity_upload_auth

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar
import com.quavatro.cyvozo.businessspecific.R

val Activity.mTitleBar: GlobalTitleBar get() = findViewById(R.id.mTitleBar)
val Activity.mScrollView: ScrollView get() = findViewById(R.id.mScrollView)
val Activity.mAuthExampleImageView: SimpleDraweeView get() = findViewById(R.id.mAuthExampleImageView)
val Activity.mFacadeContainer: View get() = findViewById(R.id.mFacadeContainer)
val Activity.mDefaultFacadeImageView: ImageView get() = findViewById(R.id.mDefaultFacadeImageView)
val Activity.mFacadeImageView: SimpleDraweeView get() = findViewById(R.id.mFacadeImageView)
val Activity.mFacadeDescTextView: TextView get() = findViewById(R.id.mFacadeDescTextView)
val Activity.mObverseContainer: View get() = findViewById(R.id.mObverseContainer)
val Activity.mDefaultObverseImageView: ImageView get() = findViewById(R.id.mDefaultObverseImageView)
val Activity.mObverseImageView: SimpleDraweeView get() = findViewById(R.id.mObverseImageView)
val Activity.mObverseDescTextView: TextView get() = findViewById(R.id.mObverseDescTextView)
val Activity.mTipsDescTextView1: TextView get() = findViewById(R.id.mTipsDescTextView1)
val Activity.mTipsDescTextView2: TextView get() = findViewById(R.id.mTipsDescTextView2)
val Activity.mTipsDescTextView3: TextView get() = findViewById(R.id.mTipsDescTextView3)
val Activity.mTipsDescTextView4: TextView get() = findViewById(R.id.mTipsDescTextView4)
val Activity.mErrorTextView: TextView get() = findViewById(R.id.mErrorTextView)
val Activity.mCommitBtn: TextView get() = findViewById(R.id.mCommitBtn)
val Activity.mAuthSuccessContainer: LinearLayout get() = findViewById(R.id.mAuthSuccessContainer)

/** The title text of the title bar the layout holds (its id "title"). */
val GlobalTitleBar.title: TextView get() = findViewById(R.id.title)
