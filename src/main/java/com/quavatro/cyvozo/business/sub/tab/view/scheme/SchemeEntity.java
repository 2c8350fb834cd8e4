package com.quavatro.cyvozo.business.sub.tab.view.scheme;

/**
 * One entry of the remote "deeplink" config: for the app of the given type that opened this one,
 * the icon of the floating button and the link it goes back to.
 */
public class SchemeEntity {
    private String type;
    private String icon;
    private String link;

    public String getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }
}
