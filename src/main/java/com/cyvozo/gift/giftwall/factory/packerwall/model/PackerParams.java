/*
 * Holds a single packer id string.
 */
package com.cyvozo.gift.giftwall.factory.packerwall.model;

public class PackerParams {
    public String packerId;
}
