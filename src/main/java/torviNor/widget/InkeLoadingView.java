/*
 * Loading indicator that inflates a progress bar layout into itself and sizes both the bar and
 * this view to a centered square one fifteenth of the screen width.
 */
package torviNor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;

import com.quavatro.meelivevideo.R;

/**
 * Description: 加载进度视图
 */
public class InkeLoadingView extends CyvoZoBaseView {

    public InkeLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        int size = DensityUtils.getScreenWidth(context) / 15;

        LayoutInflater inflater = LayoutInflater.from(context);
        // With a parent passed, inflate attaches the layout and returns this view itself.
        // setLayoutParams then sizes the whole loading view, for example 72x72px on a 1080px-wide
        // screen.
        FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.inke_loading_progress_view, this);
        ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.loading_progressbar);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(lp);
        layout.setLayoutParams(lp);

        if (this.getVisibility() == View.VISIBLE) {
            initView();
        }
    }
    
    public void initView() {
        setVisibility(View.VISIBLE);
    }
}
