/*
 * Empty class with no fields; only its type can carry meaning.
 */
package com.quavatro.cyvozo.business.homehall.api.entity;

public class PlaceholderModel {

}
