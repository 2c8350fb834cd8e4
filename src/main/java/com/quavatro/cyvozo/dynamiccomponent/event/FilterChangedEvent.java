package com.quavatro.cyvozo.dynamiccomponent.event;

/** Posted when another video filter is picked; the edit screen then shows the filter's label. */
public class FilterChangedEvent {
}
