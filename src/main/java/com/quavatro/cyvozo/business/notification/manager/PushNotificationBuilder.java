/*
 * Posts a push message as an Android notification, either as a plain builder notification or with
 * custom RemoteViews layouts. showPush and showPushInChannel choose the route: a remote switch,
 * the login state and the API level decide it. The custom route moves to a computation executor,
 * fetches an optional image through Fresco and then builds the views. Layouts come from an integer
 * ROM code that getRomType derives from build.prop, reflection, Build.MODEL and Build.BRAND, and
 * text is tinted after probing the platform's default notification text color. Both routes hand
 * the finished Notification to NotifyHelper and record the display with PushTracker.
 */
package com.quavatro.cyvozo.business.notification.manager;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.concurrent.ThreadPools;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.api.entity.PushModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.notification.R;
import com.quavatro.cyvozo.business.notification.alert.PushAlert;
import com.quavatro.cyvozo.business.notification.util.NotificationUtils;
import com.quavatro.cyvozo.business.notification.util.PushTracker;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Stateless holder of static methods with nothing cached between calls, so getRomType re-reads
 * build.prop on every layout lookup, twice per custom notification (once for the big layout, once
 * for the small one).
 */
class PushNotificationBuilder {
    private static final String TAG = "a";

    /**
     * Uses the fixed group id "group_common" and channel id "channel_rom"; both are non-empty, so
     * the builders below apply them wherever the API level allows.
     */
    public static void showPush(Context context, PushModel pushModel, int notifyId, PendingIntent resultPendingIntent, boolean noAlert) {
        showPushInChannel(context, pushModel, notifyId, "group_common", "channel_rom", resultPendingIntent, noAlert);
    }

    /**
     * Custom views are used only when the notification_style switch selects true and the device
     * runs API 25 or lower; that path continues asynchronously, so this method can return before
     * anything is posted. noAlert is passed unchanged to whichever path posts.
     */
    public static void showPushInChannel(final Context context, final PushModel pushModel, final int notifyId, final String groupId, final String channelId, final PendingIntent resultPendingIntent, final boolean noAlert) {
        if (NotificationUtils.DEBUG)
            Log.d(TAG, "onFriendLivePushInRoom() called with: notifyTitle = [" + pushModel.abs + "]");

        // The switch result is computed from the current LoginService.isLogin() value; false sends
        // the push straight to the plain system notification.
        if (!ServiceLocator.getInstance().getService(ServiceApi.class).getSwitch("notification_style").select(ServiceLocator.getInstance().getService(LoginService.class).isLogin())) {
            showSystemNotification(context, pushModel, notifyId, groupId, channelId, resultPendingIntent, noAlert);
        } else {
            // N_MR1 is API 25, so any device on API 26 or higher takes the plain notification and
            // never reaches the RemoteViews code.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                if (NotificationUtils.DEBUG)
                    IKLog.verbose("VERSION.SDK_INT > 25 Android 8.0 暂时不适配自定义View");
                showSystemNotification(context, pushModel, notifyId, groupId, channelId, resultPendingIntent, noAlert);
                return;
            }
            // The image fetch and view building run on RxExecutors.Computation instead of the
            // caller's thread; loadImageAndShow is private and reached only through this task.
            RxExecutors.Computation.execute(() -> {
                loadImageAndShow(pushModel, context, notifyId, groupId, channelId, resultPendingIntent, noAlert);
            });

        }
    }

    private static void loadImageAndShow(final PushModel pushModel, final Context context, final int notifyId, final String groupId, final String channelId, final PendingIntent resultPendingIntent, final boolean noAlert) {
        // The only caller is the computation task in showPushInChannel, which is the thread this
        // check runs on.
        ThreadPools.checkWorkerThread();
        try {
            // Without an image_url no request is made and the custom notification is shown at once
            // without an avatar.
            if (!TextUtils.isEmpty(pushModel.image_url)) {
                // The URL goes through HostResolver.resolveInRange with 100 and 100 before
                // parsing, so the fetched image is the resolved address rather than the raw
                // image_url.
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(pushModel.image_url, 100, 100)))
                        .setProgressiveRenderingEnabled(true)
                        .build();
                DataSource<CloseableReference<CloseableImage>>
                        dataSource = Fresco.getImagePipeline()
                        .fetchDecodedImage(imageRequest, context);
                // Whether the fetch succeeds or fails, one of these callbacks posts the
                // notification, so a failed download only loses the avatar. CallerThreadExecutor
                // runs the callbacks on the thread that delivers the result, so
                // showRemoteViewsNotification may run on a pipeline thread rather than the
                // computation executor.
                dataSource.subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    public void onNewResultImpl(final Bitmap bitmap) {
                        if (NotificationUtils.DEBUG)
                            IKLog.verbose("getImage success : " + bitmap);
                        if (bitmap != null)
                            showRemoteViewsNotification(context, pushModel, notifyId, groupId, channelId, resultPendingIntent, bitmap, noAlert);
                        else
                            showRemoteViewsNotification(context, pushModel, notifyId, groupId, channelId, resultPendingIntent, null, noAlert);
                    }

                    @Override
                    public void onFailureImpl(DataSource dataSource) {
                        showRemoteViewsNotification(context, pushModel, notifyId, groupId, channelId, resultPendingIntent, null, noAlert);
                    }
                }, CallerThreadExecutor.getInstance());
            } else {
                showRemoteViewsNotification(context, pushModel, notifyId, groupId, channelId, resultPendingIntent, null, noAlert);
            }
        } catch (Throwable e) {
            // Any exception while building or starting the request still posts the notification,
            // without an image, before the cause is logged.
            showRemoteViewsNotification(context, pushModel, notifyId, groupId, channelId, resultPendingIntent, null, noAlert);
            IKLog.errorWithThrowable(e, "");
        }
    }

    /**
     * Builds small and big RemoteViews from the push's title, subtitle, abs text and optional
     * bitmap, tints them for the detected theme and posts a Notification carrying both views.
     * mbitmap may be null, in which case the avatar view is hidden in both layouts.
     */
    private static void showRemoteViewsNotification(Context context, PushModel pushModel, int notifyId, String groupId, String channelId, PendingIntent resultPendingIntent, Bitmap mbitmap, boolean noAlert) {
        Notification.Builder builder = new Notification.Builder(context);
        RemoteViews remoteViewBig;

        int idBig = getBigLayoutId();
        // The big layout mapped from ROM codes 5 and 18 gets no custom rendering; those devices
        // receive the plain system notification, and the small layout is never looked up for them.
        if (idBig == R.layout.inke_notification_oppo_big_layout) {
            showSystemNotification(context, pushModel, notifyId, groupId, channelId, resultPendingIntent, noAlert);
            return;
        }
        int idSmall = getSmallLayoutId();
        remoteViewBig = new RemoteViews(context.getPackageName(), idBig);
        RemoteViews remoteViewSmall = new RemoteViews(context.getPackageName(), idSmall);
        // Formatted in Locale.US as 24-hour HH:mm, e.g. 14:05 for five past two in the afternoon,
        // so the digits do not change with the device locale.
        String time = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
        remoteViewBig.setTextViewText(R.id.time, time);
        remoteViewBig.setTextViewText(R.id.title, pushModel.title);
        // Only the big view has a subtitle; an empty or null subtitle hides that view instead of
        // leaving a blank line.
        if (TextUtils.isEmpty(pushModel.subtitle)) {
            remoteViewBig.setViewVisibility(R.id.subtitle, View.GONE);
        } else {
            remoteViewBig.setTextViewText(R.id.subtitle, pushModel.subtitle);
        }
        remoteViewBig.setTextViewText(R.id.message, pushModel.abs);
        // A null bitmap (no image_url, failed fetch or caught exception) hides the avatar so the
        // layout does not keep an empty image slot.
        if (mbitmap != null) {
            remoteViewBig.setImageViewBitmap(R.id.avator, mbitmap);
        } else {
            remoteViewBig.setViewVisibility(R.id.avator, View.GONE);
        }
        remoteViewSmall.setTextViewText(R.id.time, time);
        remoteViewSmall.setTextViewText(R.id.title, pushModel.title);
        remoteViewSmall.setTextViewText(R.id.message, pushModel.abs);

        if (mbitmap != null) {
            remoteViewSmall.setImageViewBitmap(R.id.avator, mbitmap);
        } else {
            remoteViewSmall.setViewVisibility(R.id.avator, View.GONE);
        }

        // Text colors are forced only for these big layouts; the layouts chosen for codes 2, 11,
        // 14, 15 and 16 keep the colors from their own XML.
        if (idBig == R.layout.inke_notification_normal_big_layout
                || idBig == R.layout.inke_notification_oppo_big_layout
                || idBig == R.layout.inke_notification_vivo_big_layout
                || idBig == R.layout.inke_notification_leshi_big_layout
                || idBig == R.layout.inke_notification_miui_big_layout) {
            // isDarkTheme reports light default text, which implies a dark background, so this
            // branch (not dark) uses dark text and the other branch light text.
            if (!isDarkTheme(context)) {
                //白色
                int titleColor = Color.parseColor("#000000");
                int msgColor = Color.parseColor("#AAAAAA");
                remoteViewBig.setTextColor(R.id.time, titleColor);
                remoteViewBig.setTextColor(R.id.title, titleColor);
                // Subtitle color is set on the big view only, because the small view never fills a
                // subtitle.
                remoteViewBig.setTextColor(R.id.subtitle, titleColor);
                remoteViewBig.setTextColor(R.id.label, titleColor);
                remoteViewBig.setTextColor(R.id.message, msgColor);

                remoteViewSmall.setTextColor(R.id.time, titleColor);
                remoteViewSmall.setTextColor(R.id.title, titleColor);
                remoteViewSmall.setTextColor(R.id.label, titleColor);
                remoteViewSmall.setTextColor(R.id.message, msgColor);
                if (NotificationUtils.DEBUG)
                    IKLog.verbose("!darkColor");
            } else {
                //黑色
                int titleColor = Color.parseColor("#FFFFFF");
                int msgColor = Color.parseColor("#CCCCCC");
                remoteViewBig.setTextColor(R.id.time, titleColor);
                remoteViewBig.setTextColor(R.id.title, titleColor);
                remoteViewBig.setTextColor(R.id.subtitle, titleColor);
                remoteViewBig.setTextColor(R.id.label, titleColor);
                remoteViewBig.setTextColor(R.id.message, msgColor);

                remoteViewSmall.setTextColor(R.id.time, titleColor);
                remoteViewSmall.setTextColor(R.id.title, titleColor);
                remoteViewSmall.setTextColor(R.id.label, titleColor);
                remoteViewSmall.setTextColor(R.id.message, msgColor);
                if (NotificationUtils.DEBUG)
                    IKLog.verbose("darkColor");
            }
        }
        // Only the layout chosen for ROM code 3 gets its push_app_icon filled; the launcher icon
        // is decoded separately for each of the two views.
        if (idBig == R.layout.inke_notification_miui_big_layout) {
            remoteViewBig.setImageViewBitmap(R.id.push_app_icon, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
            remoteViewSmall.setImageViewBitmap(R.id.push_app_icon, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
        }
        // setAutoCancel(true) removes the notification once its content intent is used; the ticker
        // repeats the abs text shown in the message view.
        builder.setTicker(pushModel.abs)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setSmallIcon(R.drawable.push_icon);
        // Group and channel are applied only when both ids are non-empty; setGroup needs API 20
        // and setChannelId API 26.
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(channelId)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                builder.setGroup(groupId);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(channelId);
            }
        }
        // On devices below API 26 a noAlert push gets its sound from PushAlert.getSoundUri, while
        // an alerting push gets DEFAULT_SOUND further down.
        if (noAlert && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setSound(PushAlert.getSoundUri());
        }
        Notification n = builder.build();
        // bigContentView exists from API 16, so older devices show only the small view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            n.bigContentView = remoteViewBig;
        }
        // Assigned after build(), so the small custom view replaces whatever content layout the
        // builder produced.
        n.contentView = remoteViewSmall;
        // DEFAULT_SOUND is assigned, not OR-ed, so it replaces any defaults build() had set.
        if (!noAlert) {
            n.defaults = Notification.DEFAULT_SOUND;
        }
        // Tracking runs only after posting; an exception earlier in this method skips both.
        NotifyHelper.postNotification(notifyId, n);
        PushTracker.trackPushShow(pushModel);
    }

    /**
     * Plain notification path, called directly by showPushInChannel and as the fallback from
     * showRemoteViewsNotification. The title falls back to a fixed default when pushModel.title is
     * empty, and abs becomes both content text and ticker.
     */
    public static void showSystemNotification(Context context, PushModel pushModel, int notifyId, String groupId, String channelId, PendingIntent resultPendingIntent, boolean noAlert) {
        try {
            String title = "示例直播";
            if (!TextUtils.isEmpty(pushModel.title)) {
                title = pushModel.title;
            }
            String contentText = pushModel.abs;
            String ticker = pushModel.abs;
            postNotification(context, notifyId, groupId, channelId, resultPendingIntent, title, contentText, ticker, noAlert);
            PushTracker.trackPushShow(pushModel);
        } catch (Throwable e) {
            // In debug builds any failure is rethrown wrapped in a RuntimeException so it surfaces
            // at once; otherwise it is only logged, and the push is then neither shown nor
            // tracked.
            if (NotificationUtils.DEBUG) {
                throw new RuntimeException("impossible", e);
            } else {
                IKLog.errorWithThrowable(e, "showCustomNotification");
            }
        }
    }

    /**
     * Builds a plain notification from the given title, text and ticker, applies group, channel
     * and sound under the same rules as the custom path, then posts it through NotifyHelper.
     */
    private static void postNotification(Context context, int notifyId, String groupId, String channelId, PendingIntent resultPendingIntent, String title, String contentText, String ticker, boolean noAlert) {
        Notification.Builder builder = (new Notification.Builder(context)).setSmallIcon(R.drawable.push_icon).setTicker(ticker).setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(contentText).setContentIntent(resultPendingIntent);
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(channelId)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                builder.setGroup(groupId);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(channelId);
            }
        }
        if (noAlert && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setSound(PushAlert.getSoundUri());
        }
        Notification n = builder.build();
        // Assigning flags outright replaces whatever flags build() had set.
        n.flags = 16;
        if (!noAlert) {
            n.defaults = Notification.DEFAULT_SOUND;
        }
        try {
            // Reflection reads a field named extraNotification from the concrete Notification
            // class and calls setMessageCount(int) on its value with 1. If the field or method is
            // absent or access fails, the exception is printed and posting continues.
            Field field = n.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(n);
            Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", Integer.TYPE);
            method.invoke(extraNotification, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NotifyHelper.postNotification(notifyId, n);
    }

    /*
     * 根据 ROM 类型选择展开通知布局
     */
    private static int getBigLayoutId() {
        // Maps the code from getRomType to a big layout. Codes without their own case, such as 255
        // or any unexpected value, keep the default big layout set before the switch; codes 5 and
        // 18 share one layout, and codes 14 to 16 each have their own.
        int layoutId = getRomType();
        int res = R.layout.inke_notification_normal_big_layout;
        switch (layoutId) {
            case 1:
                //huawei
                res = R.layout.inke_notification_normal_big_layout;
                break;
            case 2:
                //meizu
                res = R.layout.inke_notification_meizu_big_layout;
                break;
            case 3:
                //xiaomi
                res = R.layout.inke_notification_miui_big_layout;
                break;
            case 4:
                //samsung
                res = R.layout.inke_notification_normal_big_layout;
                break;
            case 5:
                //oppo
                res = R.layout.inke_notification_oppo_big_layout;
                break;
            case 6:
                //vivo
                res = R.layout.inke_notification_vivo_big_layout;
                break;
            case 7:
                //zte
                res = R.layout.inke_notification_normal_big_layout;
                break;
            case 8:
                //lenovo
                res = R.layout.inke_notification_normal_big_layout;
                break;
            case 9:
                //htc
                res = R.layout.inke_notification_normal_big_layout;
                break;
            case 10:
                res = R.layout.inke_notification_normal_big_layout;
                break;
            case 11:
                //COOLPAD
                res = R.layout.inke_notification_coolpad_big_layout;
                break;
            case 12:
                //motorola
                res = R.layout.inke_notification_normal_big_layout;
                break;
            case 13:
                //gionee
                res = R.layout.inke_notification_normal_big_layout;
                break;
            case 14:
                //emui 5
                res = R.layout.inke_notification_emui5_big_layout;
                break;
            case 15:
                //emui 4
                res = R.layout.inke_notification_emui4_big_layout;
                break;
            case 16:
                //emui 3
                res = R.layout.inke_notification_emui3_big_layout;
                break;
            case 17:
                //leeco
                res = R.layout.inke_notification_leshi_big_layout;
                break;
            case 18:
                //nubia
                res = R.layout.inke_notification_oppo_big_layout;
                break;
            case 255:
                res = R.layout.inke_notification_normal_big_layout;
                break;
        }
        // Last guard so a zero resource id is never returned to RemoteViews.
        if (res == 0)
            res = R.layout.inke_notification_normal_big_layout;
        return res;
    }

    /*
     * 根据 ROM 类型选择折叠通知布局
     */
    private static int getSmallLayoutId() {
        // Mirrors getBigLayoutId case for case with small layouts, calling getRomType again, so
        // both lookups agree only while build.prop and the Build fields give the same answer on
        // both calls.
        int layoutId = getRomType();
        int res = R.layout.inke_notification_normal_small_layout;
        switch (layoutId) {
            case 1:
                //huawei
                res = R.layout.inke_notification_normal_small_layout;
                break;
            case 2:
                //meizu
                res = R.layout.inke_notification_meizu_small_layout;
                break;
            case 3:
                //xiaomi
                res = R.layout.inke_notification_miui_small_layout;
                break;
            case 4:
                //samsung
                res = R.layout.inke_notification_normal_small_layout;
                break;
            case 5:
                //oppo
                res = R.layout.inke_notification_oppo_small_layout;
                break;
            case 6:
                //vivo
                res = R.layout.inke_notification_vivo_small_layout;
                break;
            case 7:
                //zte
                res = R.layout.inke_notification_normal_small_layout;
                break;
            case 8:
                //lenovo
                res = R.layout.inke_notification_normal_small_layout;
                break;
            case 9:
                //htc
                res = R.layout.inke_notification_normal_small_layout;
                break;
            case 10:
                res = R.layout.inke_notification_normal_small_layout;
                break;
            case 11:
                //COOLPAD
                res = R.layout.inke_notification_coolpad_small_layout;
                break;
            case 12:
                //motorola
                res = R.layout.inke_notification_normal_small_layout;
                break;
            case 13:
                //gionee
                res = R.layout.inke_notification_normal_small_layout;
                break;
            case 14:
                //emui 5
                res = R.layout.inke_notification_emui5_small_layout;
                break;
            case 15:
                //emui 4
                res = R.layout.inke_notification_emui4_small_layout;
                break;
            case 16:
                //emui 3
                res = R.layout.inke_notification_emui3_small_layout;
                break;
            case 17:
                //leeco
                res = R.layout.inke_notification_leshi_small_layout;
                break;
            case 18:
                //nubia
                res = R.layout.inke_notification_oppo_small_layout;
                break;
            case 255:
                res = R.layout.inke_notification_normal_small_layout;
                break;
        }
        return res;
    }

    public static boolean isDarkTheme(Context context) {
        // Dark means the default notification text is not close to opaque black. Worked: text
        // 0xFF202020 differs by 32 per channel, distance about 55, similar, so false; white text
        // differs by 255 per channel, distance about 442, so true. A 0 from
        // getNotificationTextColor counts as black and yields false.
        return !isColorSimilar(0xFF000000, getNotificationTextColor(context));
    }

    public static int getNotificationTextColor(Context context) {
        // An empty NotificationCompat notification is built only to inflate the platform's default
        // content layout and read the color of its android.R.id.title view.
        ViewGroup notificationLayout = null;
        try {
            Notification notification = new NotificationCompat.Builder(context).build();
            int iconLayoutId = notification.contentView.getLayoutId();
            notificationLayout = (ViewGroup) LayoutInflater.from(context).inflate(iconLayoutId, null, false);
            // If no title view exists or anything throws, the breadth-first search below is tried;
            // if inflation itself failed, notificationLayout stays null and the result is 0.
            if (notificationLayout.findViewById(android.R.id.title) != null) {
                return ((TextView) notificationLayout.findViewById(android.R.id.title)).getCurrentTextColor();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return findTextColor(notificationLayout);
    }


    // 判断两个颜色的相似度
    private static boolean isColorSimilar(int color1, int color2) {
        // Alpha is forced to opaque so only RGB counts; similarity means a Euclidean RGB distance
        // below 180, out of a maximum of about 441.7 between black and white.
        int baseColor = color1 | 0xff000000;
        int calcColor = color2 | 0xff000000;
        int diffR = Color.red(baseColor) - Color.red(calcColor);
        int diffG = Color.green(baseColor) - Color.green(calcColor);
        int diffB = Color.blue(baseColor) - Color.blue(calcColor);
        double distance = Math.sqrt(diffR * diffR + diffG * diffG + diffB * diffB);
        return distance < 180;
    }

    /**
     * 广度遍历找到textView
     */
    private static int findTextColor(ViewGroup notificationLayout) {
        // A null layout, or one with no qualifying TextView, yields 0.
        if (notificationLayout == null) {
            return 0;
        }
        // Breadth-first: nested ViewGroups are queued and scanned after their parents, and each
        // TextView whose color is not -1 overwrites color, so the result is the last such TextView
        // in level order, not the first.
        LinkedList<ViewGroup> queue = new LinkedList<>();
        queue.add(notificationLayout);
        ViewGroup temp;
        int childs;
        int color = 0;
        while (queue.size() > 0) {
            temp = queue.getFirst();
            childs = temp.getChildCount();

            for (int x = 0; x < childs; x++) {
                if (temp.getChildAt(x) instanceof ViewGroup) {
                    queue.add((ViewGroup) temp.getChildAt(x));
                } else if (temp.getChildAt(x) instanceof TextView) {
                    if (((TextView) temp.getChildAt(x)).getCurrentTextColor() != -1)
                        color = ((TextView) temp.getChildAt(x)).getCurrentTextColor();
                }

            }

            // Drops the head just scanned; without this the loop would read the same ViewGroup
            // forever.
            queue.remove(temp);
        }
        return color;
    }

    // 识别 ROM / 厂商类型，未识别时返回 255
    private static int getRomType() {
        // Returns one of the codes handled by the layout switches, never 10. Checks run in a fixed
        // order and the first hit wins: build.prop keys, then a Build.hasSmartBar method or a
        // display marker, then substrings of Build.MODEL, then of Build.BRAND.
        Properties prop = null;
        try {
            prop = new Properties();
            // Read from the system root directory; when the file is missing or unreadable, prop
            // stays empty and only the Build-based checks below can match.
            File file = new File(Environment.getRootDirectory(), "build.prop");
            if (file.exists()) {
                FileInputStream is = null;
                try {
                    is = new FileInputStream(file);
                    prop.load(is);
                    is.close();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                } finally {
                    if (is != null)
                        try {
                            is.close();
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        if (prop != null) {
            // Any one of these three keys marks the first vendor family; its code is then refined
            // by API level or by version string.
            if ((prop.containsKey("ro.build.version.emui")) ||
                    (prop.containsKey("ro.build.hw_emui_api_level")) ||
                    (prop.containsKey("ro.confg.hw_systemversion"))) {//huawei
                if (NotificationUtils.DEBUG)
                    Log.i(TAG, "huawei phone : " + prop.getProperty("ro.build.version.emui"));
                try {
                    // Worked: an API level of 11 or more gives 14, 9 or 10 gives 15, anything
                    // lower gives 16. A missing key makes parseInt throw, which moves on to the
                    // version-string fallback.
                    int int_ro_build_hw_emui_api_level = Integer.parseInt(prop.getProperty("ro.build.hw_emui_api_level"));
                    if (int_ro_build_hw_emui_api_level >= 11) {
                        return 14;
                    } else if (int_ro_build_hw_emui_api_level >= 9 && int_ro_build_hw_emui_api_level < 11) {
                        return 15;
                    } else {
                        return 16;
                    }
                } catch (Throwable e) {
                    IKLog.errorWithThrowable(e, "");
                    try {
                        // The version value is split on underscores and its second part parsed,
                        // e.g. "abc_4.1" gives 4.1, truncated to 4 and so 15. Versions other than
                        // 3, 4 or 5, or a parse failure, fall through to the checks after the
                        // build.prop block instead of returning.
                        double int_ro_build_version_emui = Double.parseDouble(prop.getProperty("ro.build.version.emui").split("_")[1]);
                        if (NotificationUtils.DEBUG)
                            IKLog.verbose("versioncode : "+int_ro_build_version_emui);
                        int versioncode = (int) (int_ro_build_version_emui);
                        if (versioncode == 3) {
                            return 16;
                        } else if (versioncode == 4) {
                            return 15;
                        } else if (versioncode == 5) {
                            return 14;
                        }
                    } catch (Throwable e1) {
                        IKLog.errorWithThrowable(e1, "");
                    }
                }
            } else if (prop.getProperty("ro.miui.ui.version.code", null) != null
                    || prop.getProperty("ro.miui.ui.version.name", null) != null
                    || prop.getProperty("ro.miui.internal.storage", null) != null) {
                if (NotificationUtils.DEBUG)
                    Log.i(TAG, "xiaomi phone");
                // Any of these three keys present with a value selects code 3 with no further
                // checks.
                return 3;
            }
        }

        try {
            // getMethod throws when Build has no hasSmartBar, so reaching the null check means the
            // method exists and code 2 is returned.
            Method method = Build.class.getMethod("hasSmartBar");
            if (method != null) { //meizu
                if (NotificationUtils.DEBUG)
                    Log.i(TAG, "meizu phone");
                return 2;
            }
        } catch (Exception e) {
            // Without that method, a case-insensitive marker in Build.DISPLAY, or a case-sensitive
            // one in Build.FINGERPRINT, still selects code 2; otherwise the exception is logged
            // and the model checks run.
            if (Build.FINGERPRINT.contains("Flyme") || Pattern.compile("Flyme", Pattern.CASE_INSENSITIVE).matcher(Build.DISPLAY).find()) {
                return 2;
            }
            Log.e(TAG, e.toString());
        }
        //厂商名+ set model
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model) && NotificationUtils.DEBUG)
            Log.i(TAG, "model : " + model.toLowerCase(Locale.ROOT));
        if (!TextUtils.isEmpty(model)) {
            // Model substrings are tested lowercased in this order and the first match wins; e.g.
            // "SM-G960" becomes "sm-g960", matches "sm-" and returns 4 before any later test.
            if (model.toLowerCase(Locale.ROOT).contains("gt-") || model.toLowerCase(Locale.ROOT).contains("sm-")) {
                return 4;
            } else if (model.toLowerCase(Locale.ROOT).contains("oppo")) {
                return 5;
            } else if (model.toLowerCase(Locale.ROOT).contains("vivo")) {
                return 6;
            } else if (model.toLowerCase(Locale.ROOT).contains("zte")) {
                return 7;
            } else if (model.toLowerCase(Locale.ROOT).contains("lenovo")) {
                return 8;
            } else if (model.toLowerCase(Locale.ROOT).contains("htc")) {
                return 9;
            } else if (model.toLowerCase(Locale.ROOT).contains("coolpad")) {
                return 11;
            } else if (model.toLowerCase(Locale.ROOT).contains("gionee")) {
                return 13;
            } else if (model.toLowerCase(Locale.ROOT).contains("motorola")) {
                return 12;
            } else if (model.toLowerCase(Locale.ROOT).contains("meizu")) {//meizu
                return 2;
            } else if (model.toLowerCase(Locale.ROOT).contains("le ")) {
                return 17;
            } else if (model.toLowerCase(Locale.ROOT).contains("nubia")) {
                return 18;
            }

        }

        //品牌名
        String brand = Build.BRAND;
        if (!TextUtils.isEmpty(brand) && NotificationUtils.DEBUG)
            Log.i(TAG, "brand : " + brand.toLowerCase(Locale.ROOT));
        if (!TextUtils.isEmpty(brand)) {
            // Brand is consulted only when no model test matched, and it is the only check that
            // returns 1.
            if (brand.toLowerCase(Locale.ROOT).contains("samsung")) {
                return 4;
            } else if (brand.toLowerCase(Locale.ROOT).contains("redmi")||brand.toLowerCase(Locale.ROOT).contains("xiaomi")) {
                return 3;
            } else if (brand.toLowerCase(Locale.ROOT).contains("huawei")) {
                return 1;
            } else if (brand.toLowerCase(Locale.ROOT).contains("oppo")) {
                return 5;
            } else if (brand.toLowerCase(Locale.ROOT).contains("vivo")) {
                return 6;
            } else if (brand.toLowerCase(Locale.ROOT).contains("zte")) {
                return 7;
            } else if (brand.toLowerCase(Locale.ROOT).contains("lenovo")) {
                return 8;
            } else if (brand.toLowerCase(Locale.ROOT).contains("htc")) {
                return 9;
            } else if (brand.toLowerCase(Locale.ROOT).contains("coolpad")) {
                return 11;
            } else if (brand.toLowerCase(Locale.ROOT).contains("gionee")) {
                return 13;
            } else if (brand.toLowerCase(Locale.ROOT).contains("motorola")) {
                return 12;
            } else if (brand.toLowerCase(Locale.ROOT).contains("meizu")) {//meizu
                return 2;
            } else if (brand.toLowerCase(Locale.ROOT).contains("leeco")) {
                return 17;
            } else if (brand.toLowerCase(Locale.ROOT).contains("nubia")) {
                return 18;
            }
        }

        // Reached when every test failed; both layout switches map 255 to their default layouts.
        return 255;
    }
}
