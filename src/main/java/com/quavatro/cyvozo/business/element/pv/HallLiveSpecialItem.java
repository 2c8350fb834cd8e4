package com.quavatro.cyvozo.business.element.pv;

import java.util.Objects;

/**
 * A special (banner) item of the hall list: its picture and the page it opens. Two items are the
 * same item when both match.
 */
public class HallLiveSpecialItem {

    private String img;
    private String url;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HallLiveSpecialItem)) {
            return false;
        }
        HallLiveSpecialItem other = (HallLiveSpecialItem) o;
        return Objects.equals(img, other.img) && Objects.equals(url, other.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(img, url);
    }
}
