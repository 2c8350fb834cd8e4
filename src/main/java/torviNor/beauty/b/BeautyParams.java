package torviNor.beauty.b;

import com.google.gson.annotations.SerializedName;

/**
 * A value of -1 marks a field as unset; level alone starts at -2.
 */
public class BeautyParams extends BaseBeautyParams {
    //基础美颜等级
    @SerializedName("level")
    public int level = -2;
    //美白
    @SerializedName("white")
    public int white = -1;
    //磨皮
    @SerializedName("skin")
    public int skin = -1;
    //大眼
    @SerializedName("eye")
    public int eye = -1;
    //瘦脸
    @SerializedName("shrink_face")
    public int shrinkFace = -1;
}
