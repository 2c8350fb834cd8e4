/*
 * Recycler item holder that shows one promotional image and handles taps on it. create inflates
 * the item layout and passes the item width to the constructor, which finds the image and spacer
 * views. bindData keeps the model, shows the spacer for positions after 1, and loads model.image
 * at that width and 100 dp tall. On tap, if PackageInstallChecker reports the named package
 * installed and the context is an Activity, launchApp starts that package's launcher activity. If
 * the package is not installed, model.url goes to AppUtils2.openRouter instead.
 */
package com.quavatro.cyvozo.business.tab.newgame.viewholder;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.routercomponent.util.PackageInstallChecker;
import com.quavatro.cyvozo.business.tab.newgame.entity.CustomGameHomeModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.util.List;

public class GameHomeAdHolder extends ItemViewHolder<CustomGameHomeModel> implements View.OnClickListener {

    private SimpleDraweeView adImage = null;

    private CustomGameHomeModel model = null;

    /**
     * Target image width in pixels, taken from the itemWidth given to create.
     */
    private int size = 0;

    private LinearLayout spaceLayout = null;

    public GameHomeAdHolder(View itemView, int size) {
        super(itemView);
        this.size = size;
        bindViews(itemView);
    }

    public static GameHomeAdHolder create(LayoutInflater inflater, ViewGroup parent, int itemWidth) {
        View v = inflater.inflate(R.layout.game_home_ad, parent, false);
        return new GameHomeAdHolder(v, itemWidth);
    }

    private void bindViews(View v) {
        adImage = (SimpleDraweeView) v.findViewById(R.id.iv_ad);
        adImage.setOnClickListener(this);
        spaceLayout=(LinearLayout) v.findViewById(R.id.ll_space);
    }

    @Override
    public void bindData(CustomGameHomeModel model, int position) {
        this.model = model;

        // Positions 0 and 1 get GONE and position 2 onward gets VISIBLE; both branches set
        // visibility so a reused holder never keeps the previous item's state.
        if(position != 0 && position != 1){
            spaceLayout.setVisibility(View.VISIBLE);
        }else{
            spaceLayout.setVisibility(View.GONE);
        }
        // Height is 100 dp converted to pixels with the item's context, e.g. 300 px at a density
        // of 3.
        ImageLoader2.loadImage(model.image, adImage, R.drawable.default_head, size, DensityUtils.dpToPx(itemView.getContext(), 100));
    }

    @Override
    public void onClick(View v) {
        // A tap before any bindData call finds no model and is ignored.
        if(model == null)
            return;

        // When the package is installed but the context is not an Activity, the tap does nothing:
        // neither the launch nor the router branch runs.
        if( PackageInstallChecker.isInstalled(getContext(), "com.wellara.gamestreaming")){
            if(getContext()!=null&&getContext() instanceof Activity){
                launchApp((Activity)getContext(), "com.wellara.gamestreaming", -1);
            }
        }else{
            AppUtils2.openRouter(getContext(), model.url, "");
        }
    }



    /**
     * Resolves a package's launcher activity and starts it with startActivityForResult, returning
     * silently when the package is not found or has no launcher activity. With a negative
     * requestCode such as the -1 passed by onClick, Android starts the activity without delivering
     * a result.
     */
    public static void launchApp(Activity context, String packageName, int requestCode) {
        PackageInfo packageinfo = null;
        try {
            packageinfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // A missing package leaves packageinfo null after the catch, so the method stops here.
        if (packageinfo == null) {
            return;
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);
        // Only activities in that package declaring MAIN with the LAUNCHER category match, so the
        // list is empty for a package without a launcher entry.
        List<ResolveInfo> resolveinfoList = context.getPackageManager()
                .queryIntentActivities(resolveIntent, 0);
        if (resolveinfoList.isEmpty()) {
            return;
        }
        // When several launcher activities match, the first one returned by the package manager is
        // used.
        ResolveInfo resolveinfo = resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            packageName = resolveinfo.activityInfo.packageName;
            String className = resolveinfo.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // An explicit component built from the resolved package and class name starts exactly
            // that activity.
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            context.startActivityForResult(intent, requestCode);
        }
    }

}
