/*
 * Empty class that implements InkeComponent and adds no members of its own.
 */
package com.quavatro.cyvozo.base;

import com.quavatro.cyvozo.component.InkeComponent;

public class BaseComponent implements InkeComponent {
}
