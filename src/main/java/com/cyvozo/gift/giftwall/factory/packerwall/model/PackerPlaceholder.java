/*
 * Empty type carrying no data or behaviour.
 */
package com.cyvozo.gift.giftwall.factory.packerwall.model;

public class PackerPlaceholder {
}
