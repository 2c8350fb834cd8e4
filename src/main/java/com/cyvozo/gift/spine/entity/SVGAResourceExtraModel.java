/*
 * Adds no fields; gives SVGA resources their own extra-model type over the base.
 */
package com.cyvozo.gift.spine.entity;

public class SVGAResourceExtraModel extends BaseGiftExtraModel {
}
