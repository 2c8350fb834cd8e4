package torviNor.beauty;

import android.content.Context;

import torviNor.a.GsonHelper;
import torviNor.a.PrefsHelper;
import torviNor.beauty.b.AdvancedConfig;
import torviNor.beauty.b.BaseBeautyParams;
import torviNor.beauty.b.BeautyParams;
import torviNor.beauty.b.FilterConfig;

/**
 * Keeps the beauty panel's settings of one scene (e.g. "many_people"): the beauty levels, the
 * filter and the advanced reshape values, each saved as JSON.
 */
public class BeautyController {
    private final PrefsHelper prefs;
    private final String scene;

    public BeautyController(Context context, String scene) {
        this.prefs = PrefsHelper.getPrefs(context);
        this.scene = scene;
    }

    private String key(Class<?> type) {
        return scene + "_" + type.getSimpleName();
    }

    private <T extends BaseBeautyParams> T load(Class<T> type) {
        T value = GsonHelper.getInstance().fromJson(prefs.getString(key(type)), type);
        if (value == null) {
            try {
                value = type.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return value;
    }

    /** The saved beauty levels, or unset ones (level -2) when none were saved. */
    public BeautyParams getBeautyConfig() {
        return load(BeautyParams.class);
    }

    public FilterConfig getFilterConfig() {
        return load(FilterConfig.class);
    }

    public AdvancedConfig getParams() {
        return load(AdvancedConfig.class);
    }

    public void saveConfig(BaseBeautyParams config) {
        if (config != null) {
            prefs.putString(key(config.getClass()), GsonHelper.getInstance().toJson(config));
        }
    }

    public void updateParams(AdvancedConfig config) {
        saveConfig(config);
    }
}
