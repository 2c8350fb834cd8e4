/*
 * Prompt view that leads the user toward turning on location. A tap opens the system location
 * settings, a permission screen or the app settings, depending on the from value and the current
 * location state, and sends track events. Whenever the view's visibility changes and permission is
 * held, it requests a location fix tagged with its simple class name and reports through
 * LocationReporter. Detaching stops the request under the same tag. setText replaces the prompt
 * text.
 */
package com.quavatro.cyvozo.business.hall.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.business.hall.config.LocationReporter;
import com.quavatro.cyvozo.business.neighbour.event.NeighbourRefreshEvent;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.listener.LocationListener;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallLocateTip;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallLocationGuideClick;
import com.quavatro.cyvozo.track.api.TrackDispatcher;

import de.greenrobot.event.EventBus;

public class LocatePromptView extends CustomBaseViewLinear implements View.OnClickListener {

    private TextView contentView;

    public LocatePromptView(Context context) {
        super(context);
    }

    public LocatePromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_locate_prompt;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Uses the same tag string as requestLocation; the two must match for the stop to apply to
        // this view's request.
        LocationManager.getInstance().stopLocation(LocatePromptView.class.getSimpleName());
    }

    @Override
    protected void initViews() {
        setOnClickListener(this);
        // setText depends on contentView having been assigned here.
        contentView = findViewById(R.id.tv_content);
    }

    /**
     * Only the value "same_city" changes click handling; any other value, including null, opens
     * the app settings.
     */
    public void setFrom(String from) {
        this.from = from;
    }

    private String from;

    /**
     * For same_city the checks run in order: location service off opens the location source
     * settings; otherwise a missing permission opens the permission screen; otherwise a
     * NeighbourRefreshEvent is posted.
     */
    @Override public void onClick(View v) {
        if (LocatePromptView.this.from != null && LocatePromptView.this.from.equals("same_city")) {
            if (!LocationManager.getInstance().isLocationServiceEnabled(getContext())) {
                try {
                    // Exceptions from starting the settings screen are caught and printed so the
                    // click does not crash.
                    getContext().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!LocationManager.getInstance().hasLocationPermission()) {
                try {
                    openPermissionSettings(getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                EventBus.getDefault().post(new NeighbourRefreshEvent());
            }
        } else {
            PermissionHelper.openAppSettings(getContext());
        }
        // TrackHallLocateTip is sent on every tap whatever branch ran; the guide-click event is
        // added only for same_city.
        trackEvent(new TrackHallLocateTip());
        if (LocatePromptView.this.from != null && LocatePromptView.this.from.equals("same_city")) {
            trackEvent(new TrackHallLocationGuideClick());
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Runs on every visibility change, including when the view becomes hidden.
        refreshLocation();
    }

    private void trackEvent(Object event) {
        TrackDispatcher trackDispatcher = ServiceLocator.getInstance().getService(TrackDispatcher.class);
        // With no dispatcher registered, the event is dropped silently.
        if (trackDispatcher == null){
            return;
        }
        trackDispatcher.sendTrackData(event);
    }

    protected void refreshLocation() {
        // Without location permission, no request is made.
        if (LocationManager.getInstance().hasLocationPermission()) {
            requestLocation();
        }
    }

    private void requestLocation() {
        // Both success and failure call reportLocation, so a report goes out after every finished
        // request.
        LocationManager.getInstance().requestLocation(LocatePromptView.class.getSimpleName(), new LocationListener() {
            @Override
            public void onLocationSuccess(LocationInfo locationInfo) {
                IKLog.verbose(LocatePromptView.class.getSimpleName() + " IKLocation success!");
                LocationReporter.reportLocation();
            }

            @Override
            public void onLocationFailed(int errorCode, String errorMsg) {
                IKLog.verbose(LocatePromptView.class.getSimpleName() + " IKLocation failed!");
                LocationReporter.reportLocation();
            }
        });
    }
    public void setText(String text) {
        // Null or empty text is ignored and the current text stays.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        contentView.setText(text);
    }

    public static void openPermissionSettings(Context context) {
        // The brand is lowercased before comparing with the two brand strings, so any letter case
        // matches.
        String brand = Build.BRAND;
        //小米、红米机型跳转到权限编辑页，其他机型跳转到应用详情页
        if (TextUtils.equals(brand.toLowerCase(), "redmi") || TextUtils.equals(brand.toLowerCase(), "xiaomi")) {
            openMiuiPermissionEditor(context);
        } else {
            // On other brands this opens the app details screen.
            context.startActivity(buildAppDetailsIntent(context));
        }
    }

    /**
     * Tries two permission-editor activity names in turn; if both fail to start, it falls back to
     * the app details screen. That last start is not caught here, but onClick wraps the call.
     */
    private static void openMiuiPermissionEditor(Context context) {
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter",
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", context.getPackageName());
                context.startActivity(intent);
            } catch (Exception e1) {
                context.startActivity(buildAppDetailsIntent(context));
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the screen be started from a non-Activity context; the package
     * URI selects this app's details page.
     */
    private static Intent buildAppDetailsIntent(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        return intent;
    }

}
