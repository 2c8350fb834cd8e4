/*
 * Pairs a ListView with an AlphabetView side index, both inflated from alphabet_list. Touching a
 * letter looks it up in the letter-to-position map given to setAlphabetIndex and scrolls the list
 * there, past any header views. The letter also appears in an optional overlay TextView, which a
 * delayed HideOverlayTask hides again. The map is kept by reference, so entries the owner adds
 * later take effect without another setAlphabetIndex call. Item clicks are forwarded to an
 * OnAlphabetItemClickListener.
 */
package com.quavatro.cyvozo.business.select.region.city.view;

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

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.widget.alphabetlistview.AlphabetView;

import java.util.HashMap;

public class AlphabetListView extends RelativeLayout implements AlphabetView.OnTouchingLetterChangedListener {
    public AlphabetView alphabetView;
    public ListView listView;
    private HashMap<String, Integer> alphabetIndex;
    private Handler handler;
    private HideOverlayTask hideTask;
    private TextView overlayView;

    /**
     * Hides the overlay again; onTouchingLetterChanged posts it with a delay after each jump.
     */
    public class HideOverlayTask implements Runnable {
        @Override
        public void run() {
            if (overlayView != null) {
                overlayView.setVisibility(View.GONE);
            }
        }
    }

    public interface OnAlphabetItemClickListener {
        void onItemClick(AdapterView<?> adapterView, View view, int i, long j);
    }

    public AlphabetListView(Context context) {
        super(context);
        initView(context);
    }

    public AlphabetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AlphabetListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * listView and alphabetView are public so owners such as CityChoiceAreaView can add headers,
     * set the adapter and change visibility directly.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.alphabet_list, this, true);
        this.listView = (ListView) findViewById(R.id.tal_list_view);
        this.alphabetView = (AlphabetView) findViewById(R.id.tal_alphabet_view);
        // The Handler binds to the looper of the thread that builds the view, so the hide task
        // runs on that thread.
        this.handler = new Handler();
        this.hideTask = new HideOverlayTask();
        this.alphabetView.setOnTouchingLetterChangedListener(this);
    }

    /**
     * The overlay starts invisible and is shown only around a letter jump; tv must not be null,
     * since it is used right away.
     */
    public void setOverlay(TextView tv) {
        this.overlayView = tv;
        this.overlayView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Until an index is set there is nowhere to scroll, so touches are ignored.
        if (this.alphabetIndex == null) {
            return;
        }
        Integer position = this.alphabetIndex.get(s);
        if (position != null) {
            if (this.overlayView != null) {
                this.overlayView.setText(s);
                this.overlayView.setVisibility(View.VISIBLE);
            }
            // Index positions count adapter rows only, so the header count is added; for example,
            // letter C at position 5 with one header selects row 6.
            this.listView.setSelection(position.intValue() + this.listView.getHeaderViewsCount());
            // Removing the pending hide first restarts the 1000 ms delay, so a quick run of
            // letters keeps the overlay visible until one second after the last touch.
            this.handler.removeCallbacks(this.hideTask);
            this.handler.postDelayed(this.hideTask, 1000);
        } else if ("其他".equals(s)) {
            if (this.overlayView != null) {
                this.overlayView.setText("其");
                this.overlayView.setVisibility(View.VISIBLE);
            }
            this.listView.setSelection(0);
            this.handler.removeCallbacks(this.hideTask);
            this.handler.postDelayed(this.hideTask, 1500);
        }
    }

    public void setAlphabetIndex(HashMap<String, Integer> alphabetIndex) {
        this.alphabetIndex = alphabetIndex;
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.listView != null) {
            this.listView.setAdapter(adapter);
        }
    }

    public void setSelectColor(int color) {
        if (this.alphabetView != null) {
            this.alphabetView.setSelectColor(color);
        }
    }

    /**
     * The wrapper lets a null listener be passed safely; positions it reports are ListView
     * positions, so they include header views.
     */
    public void setOnItemClickListener(final OnAlphabetItemClickListener listener) {
        if (this.listView != null) {
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onItemClickWithDispatch(listener, parent, view, position, id);
                }
            });
        }
    }

    private static void onItemClickWithDispatch(OnAlphabetItemClickListener listener, AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            listener.onItemClick(parent, view, position, id);
        }
    }

    /**
     * Only the top and bottom margins change; the other layout params are kept, and
     * setLayoutParams applies the change.
     */
    public void setAlphabetViewMargin(int top, int bottom) {
        LayoutParams params = (LayoutParams) this.alphabetView.getLayoutParams();
        params.topMargin = top;
        params.bottomMargin = bottom;
        this.alphabetView.setLayoutParams(params);
    }
}
