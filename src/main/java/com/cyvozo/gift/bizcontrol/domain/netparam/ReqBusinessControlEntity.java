/*
 * One requested pair: a buz_id together with its entry_id, both plain public ints.
 */
package com.cyvozo.gift.bizcontrol.domain.netparam;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class ReqBusinessControlEntity implements ProguardKeep {
    /**
     * 运营位标示
     */
    public int buz_id;
    /**
     * 入口分类
     */
    public int entry_id;
}
