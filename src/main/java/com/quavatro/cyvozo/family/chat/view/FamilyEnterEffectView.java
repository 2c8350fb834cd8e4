/*
 * Plays a one-shot SVGA family entrance animation with the family's avatar and name drawn into it.
 * showEnterAnim stores the name and avatar in fields and asks ResourceManagerService for the
 * animation file by id, going straight to loadEnterEffect when a file is returned and otherwise
 * waiting for a FileListener callback first. loadEnterEffect requests the SVGA file, decodes it,
 * builds a dynamic drawable from the stored fields and starts playback. The view turns VISIBLE
 * when playback starts and GONE when the finish callback set in initViews fires, and
 * EffectListener is told at both points.
 */
package com.quavatro.cyvozo.family.chat.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.business.room.roompk.util.SvgaAnimationAdapter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.resourcemanage.api.listener.FileDownloadListener;
import com.quavatro.cyvozo.resourcemanage.api.listener.FileListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.wellara.core.framework.ServiceLocator;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class FamilyEnterEffectView extends CustomBaseViewFrameLayout {
    /**
     * Assigned in initViews; both the decode callback and the finish callback use it.
     */
    private SVGAImageView svgaView;
    /**
     * Optional; every place that notifies it checks for null first, so without a listener the
     * animation still plays and hides itself.
     */
    private EffectListener listener;

    public void setEventListener(EffectListener l) {
        listener = l;
    }

    public interface EffectListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    public FamilyEnterEffectView(Context context) {
        super(context);
    }

    public FamilyEnterEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_family_effect;
    }

    @Override
    protected void initViews() {
        svgaView = (SVGAImageView) findViewById(R.id.svga_enter_view);
        // With the loop count set to 1 in the decode callback, onFinished runs after a single
        // pass, so the view is visible only while the animation plays.
        svgaView.setCallback(new SvgaAnimationAdapter() {
            @Override
            public void onFinished() {
                super.onFinished();
                setVisibility(GONE);
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
    }

    /**
     * These fields are read later by the asynchronous decode callback, so calling showEnterAnim
     * again before decoding ends makes the earlier animation show the newer name and avatar.
     */
    private String familyName, avatarUrl;

    public void showEnterAnim(int svgaId, String familyName, String avatar) {
        this.familyName = familyName;
        this.avatarUrl = avatar;
        IKLog.info("FamilyEnterEffectView", "showEnterAnim");
        int id = svgaId;
        SVGAParser parser = new SVGAParser(getContext());
        ResourceManagerService resourceManager = ServiceLocator.getInstance().getService(ResourceManagerService.class);
        // A null result means the file is not available yet, so a FileListener is registered and
        // loading waits for its callback.
        File file = resourceManager.getFile(id);
        if (file == null) {
            FileListener fileListener = new FileListener() {
                @Override
                public void onFileLoaded(int resId, File loadedFile) {
                    loadEnterEffect(parser, id, file);
                }
            };
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getFileWithResId(id, fileListener);
            callbacks.add(fileListener);
        } else {
            loadEnterEffect(parser, id, file);
        }
    }

    /**
     * Holds each listener handed to the resource manager, keeping them referenced by this view
     * until onDetachedFromWindow empties the list.
     */
    private ArrayList<Object> callbacks = new ArrayList<>();

    private void loadEnterEffect(
            SVGAParser parser
            , int id
            , File file) {
        IKLog.info("FamilyEnterEffectView", "loadFamilyEnterEffect");
        FileDownloadListener fileDownloadListener = new FileDownloadListener() {
            @Override
            public void onFileDownloaded(int identifier, File file) {
                // When the downloaded file is null or missing on disk nothing is played and
                // neither onAnimationStart nor onAnimationEnd is sent.
                if (null != file && file.exists()) {
                    try {
                        parser.decodeFromInputStream(new FileInputStream(file),
                                file.getPath(), new SVGAParser.ParseCompletion() {
                                    @Override
                                    public void onComplete(SVGAVideoEntity videoItem) {
                                        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                                        // The keys "avatar" and "content" name layers inside the
                                        // SVGA file whose image and text are replaced by the
                                        // stored avatar URL and shortened family name.
                                        dynamicEntity.setDynamicImage(avatarUrl, "avatar");
                                        dynamicEntity.setDynamicText(getFamilyName(), getContentPaint(), "content");
                                        SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                                        svgaView.setImageDrawable(drawable);
                                        // One loop, so the finish callback hides the view after
                                        // the first pass.
                                        svgaView.setLoops(1);
                                        svgaView.startAnimation();
                                        if (listener !=null){
                                            listener.onAnimationStart();
                                        }
                                        setVisibility(VISIBLE);
                                        IKLog.info("FamilyEnterEffectView", "startAnimation");
                                    }

                                    @Override
                                    public void onError() {

                                    }
                                }, true
                        );
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        callbacks.add(fileDownloadListener);
        ServiceLocator.getInstance().getService(ResourceManagerService.class).getSvgaFileWithResId(id, fileDownloadListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        callbacks.clear();
    }

    private TextPaint getContentPaint() {
        TextPaint textPaint = new TextPaint();
        // setTextSize takes pixels, so this size is not scaled by screen density.
        textPaint.setTextSize(27.3f);
        textPaint.setColor(Color.BLACK);
        return textPaint;
    }

    private String getFamilyName() {
        // Names over 8 chars are cut to their first 8 plus "...": a 10-char "ABCDEFGHIJ" becomes
        // "ABCDEFGH..."; 8 or fewer pass unchanged. familyName must be set, since length() on null
        // throws.
        if (familyName.length() > 8) {
            return familyName.substring(0, 8) + "...";
        }else {
            return familyName;
        }
    }

}
