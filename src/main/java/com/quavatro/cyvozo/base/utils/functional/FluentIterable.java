/*
 * Chains lazy Iterables operations: of and from wrap an array or iterable, transform and filter
 * wrap the views from Iterables.map and Iterables.filter, and toList, toSet and forEach walk the
 * elements.
 */
package com.quavatro.cyvozo.base.utils.functional;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import rx.functions.Action1;
import rx.functions.Func1;

public abstract class FluentIterable<T> implements Iterable<T> {

    public static <T> FluentIterable<T> of(T[] elements) {
        // Arrays.asList is backed by the array, so later writes to the array show up on iteration.
        return from(Arrays.asList(elements));
    }

    public static <T> FluentIterable<T> from(final Iterable<? extends T> iterable) {
        return new FluentIterable<T>() {
            @Override
            public Iterator<T> iterator() {
                return (Iterator<T>) iterable.iterator();
            }
        };
    }

    public <R> FluentIterable<R> transform(Func1<T, R> function) {
        return from(Iterables.map(this, function));
    }

    public FluentIterable<T> filter(Func1<T, Boolean> predicate) {
        return from(Iterables.filter(this, predicate));
    }

    /**
     * Instances made by from are not Lists, so this copies.
     */
    public List<T> toList() {
        return Iterables.toList(this);
    }

    public Set<T> toSet() {
        return Iterables.toSet(this);
    }

    public void forEach(Action1<T> action) {
        Iterables.forEach(this, action);
    }

    @Override
    public String toString() {
        return "FluentIterable{" +
                '}';
    }
}
