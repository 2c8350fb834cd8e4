/*
 * Shows a template card for a new user: the header shows the current user with a close button, the
 * text ends in a clickable span with fixed text, and a template view renders the content. Clicking
 * the span reports the click, saves a snapshot of the rendered template to a JPEG temp file once
 * per entity, and then tells the ItemListener the item was checked. The close button tells the
 * listener to remove the item. Both paths use the listener given to setOnDynamicItemOperaListener;
 * the span reads the field at click time, so the listener can be set before or after bindData.
 */
package com.quavatro.cyvozo.dynamiccomponent.adapter.holder;

import android.graphics.Bitmap;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.callback.ItemListener;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicContentTemplateEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.manager.TopicTrackHelper;
import com.quavatro.cyvozo.dynamiccomponent.view.show.ClickTextView;
import com.quavatro.cyvozo.dynamiccomponent.view.show.DynamicNewComerTemplate;
import com.quavatro.cyvozo.dynamiccomponent.view.show.DynamicUserComponent;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Description: 新人自动开通模板动态
 */
public class NewComerHolder extends ItemViewHolder<DynamicContentTemplateEntity> {
    protected DynamicContentTemplateEntity templateEntity;
    protected ClickTextView contentText;
    private DynamicUserComponent userComponent;
    private DynamicNewComerTemplate templateView;
    private ItemListener itemOperaListener;
    protected String trackFrom;
    protected String trackSource;

    public static NewComerHolder create(LayoutInflater inflater, ViewGroup parent, String from, String source) {
        View view = inflater.inflate(R.layout.component_dynamic_auto_newcomer_sign, parent, false);
        return new NewComerHolder(view, from, source);
    }

    public NewComerHolder(View itemView, String from, String source) {
        super(itemView);
        trackFrom = from;
        trackSource = source;
        initViews();
    }

    protected void initViews() {
        userComponent = itemView.findViewById(R.id.dynamic_user_content);
        userComponent.setFrom(trackFrom);
        userComponent.showCloseButton();
        contentText = itemView.findViewById(R.id.dynamic_text_content);
        templateView = itemView.findViewById(R.id.dynamic_template_content);
        View divider = itemView.findViewById(R.id.divider);
        if ("uc".equals(trackFrom)) {
            divider.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindData(final DynamicContentTemplateEntity entity, int position) {
        templateEntity = entity;
        // A null entity or null content returns before any view is touched; the entity is still
        // stored in templateEntity.
        if (templateEntity == null || templateEntity.content == null) {
            return;
        }
        // The header binds from a DynamicMessageEntity, so a throwaway one is built with only the
        // current user and isRecommend set to false.
        DynamicMessageEntity messageEntity = new DynamicMessageEntity();
        messageEntity.user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        messageEntity.isRecommend = false;
        userComponent.bind(position, trackFrom, trackSource, messageEntity);
        contentText.setTitleText(entity.content);
        final String operaText = "点击发布";
        // The span is appended after setTitleText on each bind, and its handler captures this
        // bind's entity.
        contentText.appendClickableText(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View w) {
                TopicTrackHelper.reportAutoClick(entity);
                // The drawing cache is on only long enough to copy it. createBitmap makes a
                // separate bitmap, so turning the cache off afterwards leaves bmp intact.
                templateView.setDrawingCacheEnabled(true);
                Bitmap bmp = Bitmap.createBitmap(templateView.getDrawingCache());
                templateView.setDrawingCacheEnabled(false);
                // templateBitmapPath caches the file per entity, so later clicks keep the first
                // file. If writing throws, the path stays null and the next click tries again; the
                // stream is closed in finally on both paths.
                if (entity.templateBitmapPath == null) {
                    FileOutputStream out = null;
                    try {
                        File tempFile = File.createTempFile("auto", ".jpg");
                        out = new FileOutputStream(tempFile);
                        // Writes a JPEG at quality 100 into a new file from File.createTempFile,
                        // which uses the default temp directory with an "auto" prefix.
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        entity.templateBitmapPath = tempFile.getPath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        IoUtils.closeQuietly(out);
                    }
                }
                if (itemOperaListener != null) {
                    // The position is read at click time and passed with checked set to true.
                    itemOperaListener.onItemChecked(getAdapterPosition(), true);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, operaText);

        templateView.setData(entity.content);
    }

    public void setOnDynamicItemOperaListener(ItemListener callBack) {
        // The stored listener serves the span. A null listener also detaches the close-button
        // handler.
        this.itemOperaListener = callBack;
        if (callBack == null) {
            userComponent.setOnCloseBtnListener(null);
        } else {
            userComponent.setOnCloseBtnListener(() -> {
                int adapterPosition = getAdapterPosition();
                callBack.onItemRemoved(adapterPosition);
            });
        }
    }
}
