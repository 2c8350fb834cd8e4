/*
 * ListView adapter that shows the extra payment methods as PaymentMoreShowModel rows. It uses an
 * untyped ArrayListAdapter base, so getModel casts each item. The inner holder fills in the title,
 * the tip text and an icon whose URL is resolved for the icon's size. The divider is hidden on the
 * last row. The overridden list methods only call through to the base class.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.listview.adapter.ArrayListAdapter;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentMoreShowModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.util.List;

public class PaymentMoreAdapter extends ArrayListAdapter {
    private Context context;

    @Override
    public Object getItem(int i) {
        // Items come back through getModel, so a list holding anything other than
        // PaymentMoreShowModel fails here with ClassCastException.
        return getModel(i);
    }

    public PaymentMoreAdapter(Activity context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    public PaymentMoreShowModel getModel(int position) {
        return (PaymentMoreShowModel) super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

        @Override
        protected ItemHolder<PaymentMoreShowModel> createViewHolder(int pos, LayoutInflater inflater) {
            // The base class asks for a holder through this factory; pos is not used, so every row
            // gets the same kind of holder.
            return new PaymentMoreViewHolder(inflater);
        }

    class PaymentMoreViewHolder extends BaseItemHolder<PaymentMoreShowModel> {

        private TextView payText;
        private TextView payTipsText;
        private SimpleDraweeView iconView;
        private View lineView;

        PaymentMoreViewHolder(LayoutInflater inflater) {
            super(inflater);
            payText = (TextView) findView(R.id.tv_charge_view_inke_pay_text);
            payTipsText = (TextView) findView(R.id.tv_charge_view_inke_pay_text_tips);
            lineView = findView(R.id.charge_more_item_line);
            iconView = (SimpleDraweeView) findView(R.id.iv_charge_view_pay_icon);

        }

        @Override
        public int getLayoutId() {
            return R.layout.charge_view_more_pay_item;
        }

        @Override
        public void bindData(PaymentMoreShowModel data, int pos) {
            // The divider is hidden only on the last row. For example, with 3 items the row at pos
            // 2 hides it and rows 0 and 1 show it.
            if (pos == PaymentMoreAdapter.this.getCount()-1){
                lineView.setVisibility(View.GONE);
            }else {
                lineView.setVisibility(View.VISIBLE);
            }
            payText.setText(data.title);
            payTipsText.setText(data.content);
            // The HostResolver is looked up from the ServiceLocator on every bind rather than
            // cached in the holder.
            HostResolver resolver = ServiceLocator.getInstance()
                    .getService(HostResolver.class);
            // The image URL is resolved with the icon's layout-param width and height, so the
            // requested size follows the icon's layout. The image is then loaded with Fresco's
            // default cache choice.
            String url = resolver.resolveInRange(data.img_url,iconView.getLayoutParams().width,iconView.getLayoutParams().height);
            ImageLoader2.loadImage(iconView,url, ImageRequest.CacheChoice.DEFAULT);
        }
    }

    /**
     * Together with addData and removeItem below, this only delegates to ArrayListAdapter and adds
     * no behaviour of its own.
     */
    @Override
    public void setData(List list) {
        super.setData(list);
    }

    @Override
    public void addData(List list) {
        super.addData(list);
    }

    @Override
    public void removeItem(int position) {
        super.removeItem(position);
    }
}
