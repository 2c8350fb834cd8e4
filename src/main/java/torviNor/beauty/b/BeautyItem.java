package torviNor.beauty.b;

/**
 * One entry of a tab's list: a filter of a pack (read with Gson from the pack's config.json, keys
 * as the field names) or a reshape item.
 */
public class BeautyItem {
    public String name;
    public String path;
    public String iconPath;
    /** A bundled icon, when there is no icon file. */
    public int iconRes;
    public int defaultProgress;
    public int defaultValue;
    public int max = 100;
}
