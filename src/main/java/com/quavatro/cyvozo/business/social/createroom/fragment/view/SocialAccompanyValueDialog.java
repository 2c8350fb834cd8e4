/*
 * Builds the accompany-value popup. The Builder creates the dialog, inflates
 * social_accompany_dialog, and finds the confirm button and the gift container. addGifts appends
 * one AccompanyGiftView per model. build wires the button to dismiss, sets the content view and
 * returns the dialog. Both methods work on the same inflated view, so gifts added after build
 * still land in the dialog's layout.
 */
package com.quavatro.cyvozo.business.social.createroom.fragment.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.business.social.createroom.fragment.model.AccompanyGetModel;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.ArrayList;

/**
 * 直播间陪伴值按钮弹窗
 */
public class SocialAccompanyValueDialog extends Dialog {
    /**
     * Each dialog keeps its own context. Builder.addGifts builds gift views with the
     * context of the dialog that the builder creates.
     */
    private Context appContext;

    public SocialAccompanyValueDialog(Context context) {
        super(context);
        appContext = context;
    }

    public static class Builder {

        private SocialAccompanyValueDialog dialog;
        private View contentView;
        private TextView knowButton;
        private LinearLayout giftContainer;

        public Builder(Context context) {
            this.dialog = new SocialAccompanyValueDialog(context);
            // 通过LayoutInflater来加载一个xml的布局文件作为一个View对象
            contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.social_accompany_dialog, null, false);
            // Attached right away with full-width, wrap-height params. build later passes this
            // same view to setContentView.
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            knowButton = (TextView) contentView.findViewById(R.id.tv_accompany_know);
            giftContainer = (LinearLayout) contentView.findViewById(R.id.ll_get_accompany_gift);
        }

        /**
         * A null list adds nothing. Repeated calls append after earlier gifts, and the builder is
         * returned for chaining.
         */
        public Builder addGifts(ArrayList<AccompanyGetModel> datas) {

            if(datas != null) {
                //添加 收到的礼物
                for (int data = 0;data < datas.size();data++) {
                    // Each gift view is built with the dialog's stored context, which is the
                    // context given to the Builder.
                    AccompanyGiftView giftView = new AccompanyGiftView(dialog.appContext);
                    giftView.setDate(datas.get(data));

                    // With two or more gifts, every view, the first one included, gets a 15 px
                    // left margin. A single gift keeps default layout params.
                    if(datas.size() >=2) {//当收到的礼物超过两个 礼物之间添加一个间隙
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(15, 0, 0, 0);
                        giftView.setLayoutParams(layoutParams);
                    }
                    giftContainer.addView(giftView);
                }
            }
            return this;
        }

        public SocialAccompanyValueDialog build() {
            knowButton.setOnClickListener((v) ->{
                onKnowClick(v);
            });
            dialog.setContentView(contentView);
            // A back press cancels the dialog, but a touch outside it does not. The button
            // dismisses it through onKnowClick.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        /**
         * 点击 “知道了“的监听
         *
         * @param v
         */
        private void onKnowClick(View v) {
            dialog.dismiss();
        }

    }
}
