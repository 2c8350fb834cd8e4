/*
 * Shows or hides a verified-badge view for a level, loading the picture from the model that
 * ResourceManagerImpl returns. A static map remembers the last nonzero level bound for each
 * portrait string. A later call with level 0 for the same portrait reuses that level. All calls
 * are synchronized on the class.
 */
package com.quavatro.cyvozo.resourcemanage.userResource.common;

import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.resourcemanage.api.entity.VerifiedModel;
import com.quavatro.cyvozo.resourcemanage.impl.ResourceManagerImpl;

import java.util.HashMap;

public class VerifiedBadgeBinder {
    
    /**
     * Once the map holds more than 256 entries it is cleared all at once rather than evicting
     * single keys.
     */
    private static HashMap<String, Integer> levelCache = new HashMap<>();
    
    public static synchronized void bindBadge(SimpleDraweeView view, int level, Object... args) {
        
        if (levelCache.size() > 256) {
            levelCache.clear();
        }
        
        String portrait = "";
        if (args != null && args.length > 0) {
            // args[0] is cast to UserModel, so any other type there throws ClassCastException.
            portrait = ((UserModel) args[0]).portrait;
        }
        
        // 未拿到认证信息时，沿用该头像之前保存的认证等级
        if (level == 0 && !portrait.isEmpty()) {
            // For example, an earlier call bound level 2 for portrait p; a later call with level 0
            // and p then shows the level 2 badge.
            Integer lvl = levelCache.get(portrait);
            
            if (lvl != null) {
                level = lvl;
            }
        }
        
        if (view == null) {
            return;
        }
        
        if (0 == level) {
            view.setVisibility(View.GONE);
            return;
            
        }
        
        // An empty portrait is also stored here, but it is never read back, because the lookup
        // above requires a nonempty portrait.
        levelCache.put(portrait, level);
        
        VerifiedModel model = ResourceManagerImpl.getInstance().getVerified(level);
        
        // A level with no loaded model, or a model with an empty pic, hides the view.
        if (model != null && !TextUtils.isEmpty(model.pic)) {
            view.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(view, model.pic, ImageRequest.CacheChoice.SMALL);
            
        } else {
            view.setVisibility(View.GONE);
            
        }
    }
}
