/*
 * Combines a ListView with an AlphabetView side bar. Touching a letter looks it up in a
 * letter-to-position map supplied by the caller, scrolls the list to that position and flashes the
 * letter in an optional overlay TextView; a delayed task hides the overlay again. The map, overlay
 * and adapter are all set from outside after construction. Until setAlphabetIndex is called,
 * letter touches do nothing.
 */
package com.quavatro.cyvozo.business.login.ui.dialog.country;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.widget.alphabetlistview.AlphabetView;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.HashMap;

public class AlphabetListView extends RelativeLayout implements AlphabetView.OnTouchingLetterChangedListener {
    /**
     * Optional: every use checks for null, so the view works without an overlay.
     */
    private TextView overlay;
    /** 字母表 */
    public AlphabetView alphabetView;
    /** 列表 */
    public ListView listView;
    /** 专门用于保存每个字母索引的位置 */
    private HashMap<String, Integer> alphabetIndex;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so
     * HideOverlayTask runs on that thread.
     */
    private Handler handler;
    private HideOverlayTask hideOverlayTask;

    public AlphabetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AlphabetListView(Context context) {
        super(context);
        initView(context);
    }

    public AlphabetListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with attachToRoot true, so the layout's children are added under this
        // RelativeLayout and the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.alphabet_list, this, true);

        listView = (ListView) findViewById(R.id.tal_list_view);
        alphabetView = (AlphabetView) findViewById(R.id.tal_alphabet_view);

        this.handler = new Handler();
        this.hideOverlayTask = new HideOverlayTask();

        alphabetView.setOnTouchingLetterChangedListener(this);
    }

    public void setOverlay(TextView textView) {
        this.overlay = textView;
        // The overlay starts hidden and appears only on the first letter touch.
        overlay.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onTouchingLetterChanged(String letter) {

        if (alphabetIndex == null) {
            return;
        }

        Object letterPosition = alphabetIndex.get(letter);
        if (letterPosition != null) {
            Integer position = (Integer) letterPosition;

            if (overlay != null) {
                overlay.setText(letter);
                overlay.setVisibility(View.VISIBLE);
            }

            // Header views sit before the data rows, so adding the header count turns a data index
            // into a list position; for example, index 5 with one header selects row 6.
            listView.setSelection(position + listView.getHeaderViewsCount());

            // 先让消息队列清空
            handler.removeCallbacks(hideOverlayTask);
            // 再往消息队列加消息，1000 毫秒后hideOverlay
            handler.postDelayed(hideOverlayTask, 1000);
        } else {
            // The "其他" entry has no key in the map. It jumps to the top of the list, shows a
            // one-character overlay and keeps it for 1500 ms instead of 1000. Any other letter
            // missing from the map is ignored.
            if ("其他".equals(letter)) {
                if (overlay != null) {
                    overlay.setText("其");
                    overlay.setVisibility(View.VISIBLE);
                }
                listView.setSelection(0);

                handler.removeCallbacks(hideOverlayTask);
                handler.postDelayed(hideOverlayTask, 1500);

            }
        }

    }

    /**
     * The map is stored by reference, so entries the caller adds later are seen on the next touch.
     */
    public void setAlphabetIndex(HashMap<String, Integer> alphabetIndex) {
        this.alphabetIndex = alphabetIndex;
    }

    public void setAdapter(BaseAdapter adapter) {
        if (listView != null)
            listView.setAdapter(adapter);
    }

    public void setSelectColor(int selectColor) {
        if (alphabetView != null) {
            alphabetView.setSelectColor(selectColor);
        }
    }

    // 设置点击事件
    public void setOnItemClickListener(final OnAlphabetItemClickListener listener) {
        if (listView != null) {
            // Clicks are passed through unchanged; a null listener is accepted, and clicks then do
            // nothing.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                notifyItemClick(listener, parent, view, position, id);
            });
        }

    }

    private static void notifyItemClick(OnAlphabetItemClickListener listener, AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            listener.onItemClick(parent, view, position, id);
        }
    }

    public interface OnAlphabetItemClickListener {
        void onItemClick(AdapterView<?> adapterView, View view, int position, long id);
    }

    public void setAlphabetViewMargin(int top, int bottom) {
        // The cast requires the side bar's layout params to be RelativeLayout.LayoutParams, or a
        // ClassCastException is thrown.
        LayoutParams alphabetViewParams = (LayoutParams) alphabetView.getLayoutParams();
        alphabetViewParams.topMargin = top;
        alphabetViewParams.bottomMargin = bottom;
        alphabetView.setLayoutParams(alphabetViewParams);
    }

    /**
     * delay to hide the overlay.
     */
    public class HideOverlayTask implements Runnable {

        @Override
        public void run() {
            if (overlay != null) {
                // This uses GONE, while setOverlay hides with INVISIBLE, so once this task has run
                // the overlay no longer takes layout space.
                overlay.setVisibility(GONE);
            }
        }

    }

}
