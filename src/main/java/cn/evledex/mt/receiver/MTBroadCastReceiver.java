package cn.evledex.mt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.evledex.mt.service.MTService;

/**
 * --------------------------------------------------------
 * <p>
 * desc   :广播
 * <p>
 * --------------------------------------------------------
 */
public class MTBroadCastReceiver extends BroadcastReceiver {
    public static String TAG = "MTBroadCastReceiver";

    private Context context;

    @Override
    public void onReceive(Context context, Intent i) {
        this.context = context;
        String action = i.getAction();
        Log.i(TAG, "action: " + action);
        dispatchAction(i, context);
    }

    /**
     * action分发
     */
    private void dispatchAction(Intent i, Context context) {
        if (TextUtils.isEmpty(i.getAction())) return;
        if (i.getAction().equals("cn.evledex.mutm.action.HEARTBEAT")) {
            sendHeartbeat(context);
        } else if (i.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            sendConnectivityChange(context);
        } else if (i.getAction().equals("cn.evledex.mutm.action.REGISITER_RETRY")) {
            sendRegisterRetry(context);
        }
    }

    /**
     * 拉起service，开始上报心跳
     */
    private void sendHeartbeat(Context context) {
        Intent activeIntent = new Intent(context, MTService.class);
        activeIntent.setPackage(this.context.getPackageName());
        activeIntent.putExtra("MT_ACTION", "cn.evledex.mutm.action.HEARTBEAT");
        context.startService(activeIntent);
    }

    /**
     * 拉起service，开始网络状态变化
     */
    private void sendConnectivityChange(Context context) {
        Intent activeIntent = new Intent(context, MTService.class);
        activeIntent.setPackage(this.context.getPackageName());
        activeIntent.putExtra("MT_ACTION", "android.evledex.net.conn.CONNECTIVITY_CHANGE");
        context.startService(activeIntent);
    }

    /**
     * 拉起service，重试注册
     */
    private void sendRegisterRetry(Context context) {
        Intent activeIntent = new Intent(context, MTService.class);
        activeIntent.setPackage(this.context.getPackageName());
        activeIntent.putExtra("MT_ACTION", "cn.evledex.mutm.action.REGISITER_RETRY");
        context.startService(activeIntent);
    }

}
