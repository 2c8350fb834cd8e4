/*
 * A last-in-first-out stack built on a LinkedList whose head is the top, so push, peek and pop all
 * work at the front. Empty reads return null instead of throwing.
 */
package com.quavatro.cyvozo.business.room.roompk.model;

import java.util.Iterator;
import java.util.LinkedList;

public class LinkedStack<E> {

    private LinkedList<E> items = new LinkedList<>();

    public void push(E item) {
        items.addFirst(item);
    }

    public E peek() {
        // A stored null item looks the same as an empty stack here and in pop.
        return isEmpty() ? null : items.getFirst();
    }

    public E pop() {
        return isEmpty() ? null : items.removeFirst();
    }

    public int size() {
        return items.size();
    }

    public Iterator iterator() {
        // Walks from top to bottom, most recent push first.
        return items.iterator();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public String toString() {
        return items.toString();
    }

}
