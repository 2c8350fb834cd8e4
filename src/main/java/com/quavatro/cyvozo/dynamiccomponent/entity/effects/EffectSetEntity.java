/*
 * Pairs a category_id with the effects listed under it. Equality and hashCode depend only on that
 * id.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity.effects;

import java.io.Serializable;
import java.util.ArrayList;

public class EffectSetEntity implements Serializable{
    public String category_id;
    public ArrayList<EffectEntity> effect_list;
    @Override
    public boolean equals(Object obj) {
        if(this==obj){
            return true;
        }
        if(obj==null||getClass()!=obj.getClass()){
            return false;
        }
        // A set with a null category_id equals only itself, even when the other set's id is null
        // too.
        if(category_id==null){
            return false;
        }
        EffectSetEntity target=(EffectSetEntity)obj;
        return category_id.equals(target.category_id);
    }

    @Override
    public int hashCode() {
        return category_id==null?0:category_id.hashCode();
    }
}
