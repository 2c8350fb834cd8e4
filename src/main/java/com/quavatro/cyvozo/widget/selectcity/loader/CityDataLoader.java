package com.quavatro.cyvozo.widget.selectcity.loader;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.widget.selectcity.entity.ChinaModel;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the province and city list from the app's asset {@value #ASSET}.
 */
public class CityDataLoader {

    static final String ASSET = "china_cities.json";

    public static ChinaModel load() throws IOException {
        try (InputStream in = AppContext.getContext().getAssets().open(ASSET)) {
            byte[] bytes = in.readAllBytes();
            ChinaModel model = JsonUtils.fromJson(new String(bytes, StandardCharsets.UTF_8), ChinaModel.class);
            if (model == null) {
                throw new IOException("unreadable " + ASSET);
            }
            return model;
        }
    }
}
