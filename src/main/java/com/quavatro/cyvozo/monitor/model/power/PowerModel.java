/*
 * Serializable battery snapshot: charge status, health, plug type, level and scale, technology,
 * voltage and temperature, kept as given.
 */
package com.quavatro.cyvozo.monitor.model.power;

import java.io.Serializable;

public class PowerModel implements Serializable {

    public int status;              //充电状态
    public int health;              //电池健康程度
    public int plugged;             //充电方式
    public int level;               //当前电量
    public int scale;               //总电量
    public String tech;             //电池类型
    public int voltage;             //电压
    public int temperature;         //温度

}
