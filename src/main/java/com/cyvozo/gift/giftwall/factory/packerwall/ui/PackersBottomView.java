/*
 * Bottom action bar of the packer wall, holding an equip button, a send button and a shop entry.
 * Callers pass the current item through bindModel, which sets which button shows and whether send
 * is enabled, or through setData, which only refreshes the enabled states. Clicks are routed to a
 * PackersBottomListener, and nothing happens while no listener is set. The selected item is kept
 * in selectedModel so that later equip and send clicks act on it.
 */
package com.cyvozo.gift.giftwall.factory.packerwall.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.packerwall.entity.PackersModel;
import com.cyvozo.gift.track.TrackHelper;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveGotoMall;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;

public class PackersBottomView extends LinearLayout implements View.OnClickListener {
    private Button equipButton;
    private Button sendButton;
    private PackersBottomListener listener;
    private PackersModel selectedModel;
    private RelativeLayout bottomLayout;

    public void setPackersWallBottomListener(PackersBottomListener packersWallBottomListener) {
        this.listener = packersWallBottomListener;
    }

    /**
     * Needs the constructor to have run, since sendButton is assigned only in initView.
     */
    public void setSendVisibility(int visibility) {
     sendButton.setVisibility(visibility);
    }

    @SuppressLint("ResourceType")
    public PackersBottomView(Context context) {
        super(context);
        initView();
    }

    protected void initView() {
        this.setOrientation(HORIZONTAL);
        // A 44dp minimum converted to pixels for the current screen density.
        this.setMinimumHeight(DensityUtils.dpToPx(getContext(), 44.0f));
        this.setGravity(Gravity.CENTER_VERTICAL);

        // Inflates into this view itself, so the findViewById calls below resolve the children of
        // the inflated layout.
        inflate(getContext(), R.layout.refactor_layout_packers_bottom, this);
        bottomLayout = findViewById(R.id.gift_wall_bottom_llyt);

        equipButton = findViewById(R.id.packer_equip_btn);
        sendButton = findViewById(R.id.packer_send_btn);
        LinearLayout shopLayout = findViewById(R.id.packers_shop_llyt);
        equipButton.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    public View getCurrentRootView() {
        return bottomLayout;
    }

    /**
     * Dispatches on the clicked view's id. A shop click looks up the store URL from ServiceApi
     * under the key SHOPPING_STORE_ENTRY, hands it to the listener and then reports a mall
     * tracking event. Equip and send clicks need a selected item, and send also needs that item to
     * carry a GiftModel.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.packers_shop_llyt){
            if(listener!=null){

                ServiceApi serviceApi = ServiceLocator.getInstance().getService(ServiceApi.class);
                String url = serviceApi.lookup("SHOPPING_STORE_ENTRY");
                listener.onOpenShop(url);
                TrackHelper.report(new TrackLiveGotoMall());
            }
        }else if(v.getId() == R.id.packer_equip_btn){
            //使用中/装扮 完成按钮
            if(selectedModel == null){
                return;
            }
            if(listener!=null){
                listener.onEquipPacker(selectedModel);
            }
        }else if(v.getId() == R.id.packer_send_btn){
            //赠送按钮
            if(selectedModel == null || selectedModel.getGiftModel()==null){
                return;
            }
            if(listener!=null){
                listener.onSendGift(selectedModel.getGiftModel());
            }
        }
    }

    /**
     * Stores the model and enables send whenever it is non-null, and always re-enables equip.
     * Unlike bindModel, it changes no visibility and no label.
     */
    public void setData(PackersModel model){
        //更新底部选中态
        selectedModel = model;

        //是否可发赠
        if(model != null ){
            setSendEnabled(true);
        }else{
            setSendEnabled(false);
        }
        //更新完成按钮为可点击
        setEquipEnabled(true);
    }


    /**
     * For a null model, send stays visible but disabled, equip is hidden, and selectedModel keeps
     * whatever value it had before.
     */
    public void bindModel(PackersModel model) {
        if (null == model) {
            //底部赠送按钮是否可点击
            setSendEnabled(false);

            //更新底部选中态是否显示赠送按钮
            sendButton.setVisibility(View.VISIBLE);
            //更新底部选中态是否显示使用中／完成 按钮
            equipButton.setVisibility(View.GONE);

            return;
        }

        //底部赠送按钮是否可点击
        setSendEnabled(true);

        selectedModel = model;
        updateButtons(selectedModel);
    }

    /**
     * Picks the layout from the item kind, with the same gift-then-entrance order as the adapter.
     * Gift items show only send, entrance items show send disabled, and plain packers show only
     * equip, labelled from the using field.
     */
    private void updateButtons(PackersModel model) {
        if (model.getGiftModel() != null) {
            //显示赠送按钮
            sendButton.setVisibility(View.VISIBLE);
            //更新底部选中态是否显示使用中／完成 按钮
            equipButton.setVisibility(View.GONE);
        } else if (model.getEntranceModel() != null) {
            setSendEnabled(false);
            //显示赠送按钮
            sendButton.setVisibility(View.VISIBLE);
            //更新底部选中态是否显示使用中／完成 按钮
            equipButton.setVisibility(View.GONE);
        } else {
            //显示装扮／移除按钮
            sendButton.setVisibility(View.GONE);
            //更新底部选中态是否显示使用中／完成 按钮
            equipButton.setVisibility(View.VISIBLE);
            if (model.getUsing() == 1) {
                equipButton.setText(getResources().getString(R.string.packers_unequip_title));
            } else if (model.getUsing() == 0) {
                equipButton.setText(getResources().getString(R.string.packers_equip_title));
            }
        }
    }

    /**
     * Turning equip off also hides send, shows equip and resets its label to the equip title.
     * Turning it on touches only the enabled state, the colour and the background.
     */
    public void setEquipEnabled(boolean enabled){
        if(enabled){
            equipButton.setEnabled(true);
            equipButton.setTextColor(getResources().getColor(R.color.inke_color_white));
            equipButton.setBackgroundResource(R.drawable.shape_packers_equip_btn_p);
        }else {
            equipButton.setEnabled(false);
            equipButton.setTextColor(getResources().getColor(R.color.color_BBBBBB));
            equipButton.setBackgroundResource(R.drawable.shape_packers_equip_btn_n);
            sendButton.setVisibility(View.GONE);
            //更新底部按钮是否显示使用中／完成 按钮
            equipButton.setVisibility(View.VISIBLE);
            equipButton.setText(getResources().getString(R.string.packers_equip_title));
        }
    }



    /**
     * Changes only the enabled state; visibility is set separately by the callers.
     */
    private void setSendEnabled(boolean enabled){
        sendButton.setEnabled(enabled);
    }

    /**
     * Receiver for the three bar actions: shop opening with the looked-up URL, equipping the
     * selected model and sending its GiftModel.
     */
    public interface PackersBottomListener{
        void onOpenShop(String url);
        void onEquipPacker(PackersModel model);
        void onSendGift(GiftModel giftModel);
    }
}
