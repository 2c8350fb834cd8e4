package com.quavatro.cyvozo.reddot.model;

//占位
public class RedDotPlaceholder {
}
