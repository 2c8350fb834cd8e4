/*
 * Static helpers for lazy iteration and set arithmetic, plus ready-made rx actions and predicates.
 * map and filter return Iterables whose every iterator() call builds a new AbstractIterator over a
 * fresh source iterator, so the function or predicate runs again on each traversal and nothing
 * happens until iteration. toList and toSet materialize, reusing the input when it already has the
 * target type, and the set helpers always return new HashSets.
 */
package com.quavatro.cyvozo.base.utils.functional;

import android.util.Log;

import com.quavatro.cyvozo.base.utils.guava.AbstractIterator;
import com.quavatro.cyvozo.base.utils.mechanism.helper.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import rx.functions.Action1;
import rx.functions.Func1;

public class Iterables {

    private static final Action1 NOOP_ACTION = o -> noOp(o);
    private static final Action1<Throwable> PRINT_STACK_TRACE = Throwable::printStackTrace;

    public static <T> Func1<T, Boolean> notNull() {
        return o -> isNotNull(o);
    }

    private static Boolean isNotNull(Object o) {
        return o != null;
    }

    /**
     * The returned action logs each throwable with Log.e under the given message.
     */
    public static Action1<Throwable> errorLogger(final String msg) {
        Preconditions.checkArgument(msg != null);

        return e -> logError(msg, e);
    }

    private static void logError(String msg, Throwable e) {
        Log.e("", msg, e);
    }

    public static Action1<Throwable> printStackTraceAction() {
        return PRINT_STACK_TRACE;
    }

    public static <T, R> Iterable<R> map(final Iterable<T> iterable, final Func1<T, R> function) {
        Preconditions.checkArgument(iterable != null);
        Preconditions.checkArgument(function != null);
        assert iterable != null;
        assert function != null;
        return () -> mapIterator(iterable, function);
    }

    /**
     * Applies function to each source element in order, and signals exhaustion through endOfData
     * once the source has no next element.
     */
    private static Iterator mapIterator(Iterable iterable, final Func1 function) {
        final Iterator iterator = iterable.iterator();
        return new AbstractIterator() {
            @Override
            protected Object computeNext() {
                if (iterator.hasNext()) {
                    return function.call(iterator.next());
                } else {
                    return endOfData();
                }
            }
        };
    }

    /**
     * Unlike map, there are no precondition checks, so a null iterable only fails when iterator()
     * is called.
     */
    public static <T> Iterable<T> filter(final Iterable<? extends T> iterable, final Func1<T, Boolean> predicate) {
        return () -> filterIterator(iterable, predicate);
    }

    /**
     * Skips rejected elements inside computeNext, so one call may consume many source elements; a
     * predicate returning null fails when its result is unboxed.
     */
    private static Iterator filterIterator(Iterable iterable, final Func1 predicate) {
        final Iterator iterator = iterable.iterator();
        return new AbstractIterator() {
            @Override
            protected Object computeNext() {
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    if ((Boolean) predicate.call(next)) {
                        return next;
                    }
                }
                return endOfData();
            }
        };
    }

    /**
     * A List input is returned as the same instance, so changes through either reference are
     * shared; another Collection is copied, and anything else is iterated into a new ArrayList.
     */
    public static <T> List<T> toList(Iterable<? extends T> iterable) {
        if (iterable instanceof List) {
            return (List<T>) iterable;
        } else if (iterable instanceof Collection) {
            return new ArrayList<>((Collection<T>) iterable);
        }
        List<T> result = new ArrayList<T>();
        for (T item : iterable) {
            result.add(item);
        }
        return result;
    }

    public static <T> void forEach(final Iterable<? extends T> iterable, final Action1<T> action) {
        Preconditions.checkArgument(iterable != null);
        Preconditions.checkArgument(action != null);
        assert iterable != null;
        assert action != null;
        for (T item : iterable) {
            action.call(item);
        }
    }

    /**
     * Stops at the first match; an empty iterable yields false.
     */
    public static <T> boolean any(Iterable<? extends T> iterable, Func1<T, Boolean> predicate) {
        for (T item : iterable) {
            if (predicate.call(item)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A Set input is returned as is; a List [a, a, b] becomes a two-element HashSet.
     */
    public static <T> Set<T> toSet(Iterable<T> iterable) {
        if (iterable instanceof Set) {
            return (Set<T>) iterable;
        } else if (iterable instanceof Collection) {
            return new HashSet<>((Collection) iterable);
        }

        Set<T> result = new HashSet<T>();
        for (T item : iterable) {
            result.add(item);
        }
        return result;
    }

    // Elements contained in exactly one of the two sets.
    public static <T> Set<T> difference(Set<T> first, Set<T> second) {
        Set<T> result = union(first, second);
        result.removeAll(intersection(first, second));
        return result;
    }

    public static <T> Set<T> intersection(Set<T> first, Set<T> second) {
        // Copying first keeps both inputs unchanged.
        HashSet<T> result = new HashSet<T>(first);
        result.retainAll(second);
        return result;
    }

    public static <T> Set<T> union(Set<T> first, Set<T> second) {
        HashSet<T> result = new HashSet<T>(first);
        result.addAll(second);
        return result;
    }

    private static void noOp(Object object) {
    }
}
