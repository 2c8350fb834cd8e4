package com.quavatro.cyvozo.business.neighbour.event;

/** A greeting has come in for the same-city greet view. */
public class GreetReceivedEvent {
}
