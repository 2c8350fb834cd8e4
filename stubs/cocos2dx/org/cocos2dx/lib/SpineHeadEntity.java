// Stand-in for org.cocos2dx.lib.SpineHeadEntity of the Cocos2d-x spine player (an engine, not
// rebuilt): the picture that replaces one bone's slot of a spine animation.
package org.cocos2dx.lib;

import android.graphics.Bitmap;

public class SpineHeadEntity {
    public String boneName;
    public String spineName;
    public Bitmap bitmap;
}
