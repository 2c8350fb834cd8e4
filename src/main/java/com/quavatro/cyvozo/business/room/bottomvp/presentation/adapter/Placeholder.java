/*
 * Empty class with no fields or methods; it carries no behavior.
 */
package com.quavatro.cyvozo.business.room.bottomvp.presentation.adapter;

public class Placeholder {
}
