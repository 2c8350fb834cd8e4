/*
 * Empty public class with no fields or methods, so it carries no state.
 */
package com.quavatro.cyvozo.business.neighbour.bean;

public class NearbyStub {
}
