package torviNor.beauty.ui;

import android.content.Context;

import torviNor.beauty.BeautyController;
import torviNor.beauty.b.BaseBeautyParams;
import torviNor.widget.CyvoZoBaseView;

import com.quavatro.meelivevideo.VideoManager;

/**
 * Base for beauty tabs; each tab lazily creates its own config object on first use.
 */
public abstract class BaseTab extends CyvoZoBaseView {

    protected Context context;

    protected boolean living = false;

    protected final BeautyController beautyHost;

    protected final BeautyTabHost tabHost;

    protected VideoManager videoManager;

    protected String liveId;

    public final int tabId;

    public final String title;

    private BaseBeautyParams config;

    protected BaseTab(Context context, BeautyTabHost tabHost, BeautyController controller, VideoManager videoManager, int tabId, String title) {
        super(context);
        this.context = context;
        this.videoManager = videoManager;
        this.tabId = tabId;
        this.title = title;
        this.beautyHost = controller;
        this.tabHost = tabHost;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    /*美颜是否在直播中*/
    public void setLivingState(boolean value) {
        this.living = value;
    }

    /**
     * Unchecked cast; the caller's expected type must match what createConfig returned. A null
     * result is retried on the next call.
     */
    public <T> T getConfig() {
        if (config == null) {
            config = createConfig();
        }
        return (T) config;
    }

    /**
     * 子类重写该方法创建不同的config对象
     */
    protected abstract BaseBeautyParams createConfig();

    /**
     * 应用美颜配置参数
     */
    protected abstract void applyConfig();
}
