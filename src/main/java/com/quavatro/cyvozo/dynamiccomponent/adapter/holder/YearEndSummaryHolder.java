/*
 * Shows a year-end summary template card with no user header: text ending in a clickable span, a
 * summary view filled from the template content, and a close icon. Clicking the span reports the
 * click, saves a JPEG snapshot of the summary view once per entity, tells the ItemListener the
 * item was checked, and then opens an activity through LiveNavigator with a null Intent. bindData
 * reports a show event at most once per holder instance, guarded by hasShown.
 */
package com.quavatro.cyvozo.dynamiccomponent.adapter.holder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.callback.ItemListener;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicContentTemplateEntity;
import com.quavatro.cyvozo.dynamiccomponent.manager.TopicTrackHelper;
import com.quavatro.cyvozo.dynamiccomponent.view.show.ClickTextView;
import com.quavatro.cyvozo.dynamiccomponent.view.show.DynamicYearEndSummaryTemplate;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <pre>
 *     desc   : 年终总结
 * </pre>
 */
public class YearEndSummaryHolder extends ItemViewHolder<DynamicContentTemplateEntity> {
    protected DynamicContentTemplateEntity templateEntity;
    protected ClickTextView contentText;
    private DynamicYearEndSummaryTemplate summaryView;
    private ItemListener itemOperaListener;
    protected String trackFrom;
    protected String trackSource;
    /**
     * This flag is per holder, not per entity: once it is true, rebinding this holder to another
     * entry reports no further show event.
     */
    private boolean hasShown = false;
    private ImageView closeIcon;

    public static YearEndSummaryHolder create(LayoutInflater inflater, ViewGroup parent, String from, String source) {
        View view = inflater.inflate(R.layout.component_dynamic_auto_year_end_summary, parent, false);
        return new YearEndSummaryHolder(view, from, source);
    }

    public YearEndSummaryHolder(View itemView, String from, String source) {
        super(itemView);
        trackFrom = from;
        trackSource = source;
        initViews();
    }

    protected void initViews() {
        contentText = itemView.findViewById(R.id.dynamic_text_content);
        summaryView = itemView.findViewById(R.id.dynamic_template_content);
        View divider = itemView.findViewById(R.id.divider);
        if ("uc".equals(trackFrom)) {
            divider.setVisibility(View.GONE);
        }
        closeIcon = findView(R.id.iv_close);
    }

    @Override
    public void bindData(final DynamicContentTemplateEntity entity, int position) {
        templateEntity = entity;
        // With a null entity or null content the method returns early, so the text, the summary
        // view and the show report are all left alone.
        if (templateEntity == null || templateEntity.content == null) {
            return;
        }
        contentText.setTitleText(entity.content);
        final String operaText = "点击发布";
        contentText.appendClickableText(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View w) {
                TopicTrackHelper.reportAutoClick(entity);
                // The cache is enabled only for the copy; createBitmap gives a separate bitmap, so
                // disabling the cache afterwards does not affect bmp.
                summaryView.setDrawingCacheEnabled(true);
                Bitmap bmp = Bitmap.createBitmap(summaryView.getDrawingCache());
                summaryView.setDrawingCacheEnabled(false);
                // The first successful write stores the path on the entity, so later clicks skip
                // the file and only take a new snapshot. An IOException leaves the path null, and
                // the next click retries.
                if (entity.templateBitmapPath == null) {
                    FileOutputStream out = null;
                    try {
                        File tempFile = File.createTempFile("auto", ".jpg");
                        out = new FileOutputStream(tempFile);
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        entity.templateBitmapPath = tempFile.getPath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        IoUtils.closeQuietly(out);
                    }
                }
                // The listener is told before navigation starts, and it receives the position read
                // at click time.
                if (itemOperaListener != null) {
                    itemOperaListener.onItemChecked(getAdapterPosition(), true);
                }

                // Navigation runs on every click, whether or not the snapshot was saved and
                // whether or not a listener is set.
                LiveNavigator navigator = ServiceLocator.getInstance().getService(LiveNavigator.class);
                navigator.startIntentActivity(getContext(), (Intent) null);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, operaText);

        summaryView.setData(entity.content);
        // The show event is reported only on this holder's first bind that has non-null content.
        if (!hasShown) {
            TopicTrackHelper.reportAutoShow(entity);
            hasShown = true;
        }
    }

    public void setOnDynamicItemOperaListener(ItemListener callBack) {
        // The listener is kept for the span. Null clears the close icon's click handler; otherwise
        // a click goes to notifyClose.
        this.itemOperaListener = callBack;
        if (callBack == null) {
            closeIcon.setOnClickListener(null);
        } else {
            closeIcon.setOnClickListener(view -> notifyClose(callBack, view));
        }
    }

    private void notifyClose(ItemListener callBack, View view) {
        // Reads the adapter position when the icon is clicked, not when the holder was bound, and
        // passes it to onItemRemoved.
        int adapterPosition = getAdapterPosition();
        callBack.onItemRemoved(adapterPosition);
    }
}
