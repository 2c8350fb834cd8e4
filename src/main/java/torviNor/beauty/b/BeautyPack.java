package torviNor.beauty.b;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson maps path and list; items stays null when the list key is absent.
 */
public class BeautyPack {
    @SerializedName("path")
    public String path;
    @SerializedName("list")
    public List<BeautyItem> items;
}
