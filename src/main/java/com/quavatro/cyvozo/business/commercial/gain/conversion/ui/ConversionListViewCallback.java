package com.quavatro.cyvozo.business.commercial.gain.conversion.ui;

import com.quavatro.cyvozo.business.commercial.gain.conversion.entity.CashAccountModel;
import com.quavatro.cyvozo.business.commercial.gain.conversion.entity.ConversionPointListModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 显示经验转换的返回结果
 */

public interface ConversionListViewCallback {
    //设置输入框的数值
    void setInputValue(int point);

    //显示文字提示
    void showToast(String msg);

    //经验转钻石成功
   void onConversionSuccess();

    //显示经验列表
    void  showConversionList(ConversionPointListModel list);
    //显示佣金账户
    void showCashAccount(CashAccountModel list);
    //显示提示
    void showTip(String msg);
    //获取经验列表失败
    void getConversionListFail();
    //获取经验列表开始
    void getConversionListStart();


    //获取转化礼物 开始
    void getConversionPropStart();
    //获取转化礼物失败
    void getConversionPropFail();
    //佣金转钻石结果
    void onCashConversionResult(BaseModel result);
    //经验转钻石的结果
    void onPointConversionResult(BaseModel result);
}
