package com.quavatro.cyvozo.business.neighbour.event;

/** Posted when location can be used again: the same-city list reloads with the location. */
public class NeighbourRefreshEvent {
}
