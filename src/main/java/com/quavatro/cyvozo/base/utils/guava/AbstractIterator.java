package com.quavatro.cyvozo.base.utils.guava;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator that asks {@link #computeNext()} for each element, one ahead of the caller; the
 * subclass returns {@link #endOfData()} when there are no more.
 */
public abstract class AbstractIterator<T> implements Iterator<T> {

    private enum State { READY, NOT_READY, DONE }

    private State state = State.NOT_READY;
    private T next;

    protected abstract T computeNext();

    protected final T endOfData() {
        state = State.DONE;
        return null;
    }

    @Override
    public final boolean hasNext() {
        if (state == State.DONE) {
            return false;
        }
        if (state == State.READY) {
            return true;
        }
        next = computeNext();
        if (state == State.DONE) {
            return false;
        }
        state = State.READY;
        return true;
    }

    @Override
    public final T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        state = State.NOT_READY;
        T result = next;
        next = null;
        return result;
    }
}
