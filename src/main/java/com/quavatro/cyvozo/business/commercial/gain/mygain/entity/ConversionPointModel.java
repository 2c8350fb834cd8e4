/*
 * Plain serializable record of points, money, gold, product id and description; unlike its sibling
 * models, it does not extend BaseModel.
 */
package com.quavatro.cyvozo.business.commercial.gain.mygain.entity;

import java.io.Serializable;

public class ConversionPointModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int point;
    public double money;
    public int product_id;
    public double gold;
    public String desc;
}
