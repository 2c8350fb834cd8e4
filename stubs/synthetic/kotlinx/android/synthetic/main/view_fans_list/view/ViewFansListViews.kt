/*
 * Stand-in for the view properties that the Kotlin Android Extensions compiler plugin
 * (kotlinx.android.synthetic, not supported by kotlin-maven-plugin) makes for the layout
 * view_fans_list inflated into a view: each is that view's child of the id, looked up when read.
 */
package kotlinx.android.synthetic.main.view_fans_list.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.businessspecific.R

val View.mDataListView: RecyclerView get() = findViewById(R.id.mDataListView)
