/*
 * Schedules a single GET to the GROWTH_GIFTPACK_POP endpoint for a live room after a delay, using
 * one lazily created scheduler that all calls share. The response goes only to a
 * DefaultSubscriber. cancelTimer cancels that scheduler and logs any error instead of throwing it.
 */
package com.quavatro.cyvozo.increase.recharge;

import com.quavatro.cyvozo.base.utils.concurrent.timer.DelayedTaskScheduler;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTask;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class FirstRechargeRoomManager {
    /**
     * Static and shared by every call; null until the first startTimer.
     */
    private static DelayedTaskScheduler timer;

    public static void startTimer(String liveId) {
        if(timer==null){
            timer=new DelayedTaskScheduler();
        }
        ScheduledTask scheduledTask = new ScheduledTask() {
            @Override
                public void run() {
                    requestPopParam(liveId)
                        .subscribe(new DefaultSubscriber("startFirstRechargeTimer"));
                }
            };

        // The delay is 3*60*1000 = 180000; nothing here cancels earlier tasks, so each call adds
        // another scheduled request.
        timer.schedule(scheduledTask, 3*60*1000);
    }

    public static void cancelTimer(){
        // Calling before any startTimer does nothing.
        if(timer==null){
            return;
        }
        try {
            timer.cancel();
        }catch (Throwable e){

            IKLog.error("FirstRechargeRoomManage","", e);
        }
    }

    private static Observable<HttpResponse<BaseModel>> requestPopParam(String live_id) {
        FirstRechargePopParam request = new FirstRechargePopParam();
        request.live_id=live_id;
        // Issues a GET and parses the response body as a plain BaseModel.
        return HttpRequester.requestGet(request, new HttpResponse<>(BaseModel.class), null, (byte) 0);
    }

    /**
     * The request URL is resolved from the GROWTH_GIFTPACK_POP key by InkeDefaultURLBuilder;
     * live_id is the request's only field.
     */
    @ApiAnnotations.RequestSpec(urlKey="GROWTH_GIFTPACK_POP", urlBuilder = InkeDefaultURLBuilder.class)
    private static class FirstRechargePopParam extends ParamEntity {
        public String live_id;
    }

}
