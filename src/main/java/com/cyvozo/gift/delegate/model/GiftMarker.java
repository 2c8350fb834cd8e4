package com.cyvozo.gift.delegate.model;

/**
 * 占位类
 */
public class GiftMarker {

}
