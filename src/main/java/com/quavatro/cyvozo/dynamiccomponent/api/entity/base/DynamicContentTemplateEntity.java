/*
 * Links a template_type code to the content built from it and a templateBitmapPath string.
 */
package com.quavatro.cyvozo.dynamiccomponent.api.entity.base;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class DynamicContentTemplateEntity implements ProguardKeep {
    public int template_type;
    public DynamicContentEntity content;

    public String templateBitmapPath;
}
