/*
 * Plain data model for a family entry effect: icon, resource id and family name.
 */
package com.quavatro.cyvozo.family.chat.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class FamilyEnterEffect extends BaseModel
{
    public String icon;
    public int res_id;
    public String family_name;
}
