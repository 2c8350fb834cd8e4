/*
 * Chainable sequence operations over any Iterable, run lazily. Pipeline is an Iterable whose
 * single abstract method, iterator(), is supplied by lambdas. map, filter, limit, adapt and concat
 * each take their source's iterator when called and wrap it in an iterator that does its work only
 * as elements are requested. Terminal methods such as forEach, collect, min and count then pull
 * the whole chain. Each static operation has a default twin passing this as the source, so calls
 * chain as source.filter(...).map(...).toList(). The source iterator is captured at build time, so
 * all iterator() calls on one stage share it, and a stage yields its elements in one pass only.
 */
package xin.banana.stream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import xin.banana.function.Condition;
import xin.banana.function.Consumer;
import xin.banana.function.Maybe;
import xin.banana.function.ObjectChecks;
import xin.banana.function.PairConsumer;
import xin.banana.function.Provider;
import xin.banana.function.Transform;

public interface Pipeline<T> extends Iterable<T> {

    Object SENTINEL = new Object();

    // *************************************
    // 转换
    // *************************************

    static <T, R> Pipeline<R> map(Iterable<? extends T> provider, Transform<? super T, ? extends R> mapper) {
        ObjectChecks.requireNonNull(provider);
        ObjectChecks.requireNonNull(mapper);
        // The iterator is taken now, not inside the lambda, so every iterator() call on the result
        // wraps this same iterator.
        Iterator<? extends T> iterator = provider.iterator();
        return () -> mapIterator(iterator, mapper);         // 通过 lambda 返回一个 Pipeline 对象
    }

    private static Iterator /* <R> */ mapIterator(Iterator /* <? extends T> */ iterator, Transform /* <? super T, ? extends R> */ mapper) {
        return new Iterator<Object /* R */>() {
            @Override
            public boolean hasNext() {
                // Pure delegation: asking hasNext() never consumes or maps a source element.
                return iterator.hasNext();
            }

            @Override
            public Object /* R */ next() {
                // The mapper runs once per next() call, at the moment the element is pulled, never
                // ahead of time.
                return mapper.apply(iterator.next());  // 通过映射返回新的对象
            }
        };

    }

    // map 返回的仍然是一个 Pipeline，实现了链式 api

    default <R> Pipeline<R> map(Transform<? super T, ? extends R> mapper) {
        return map(this, mapper);
    }

    // *************************************
    // 过滤
    // *************************************

    static <T> Pipeline<T> filter(Iterable<? extends T> provider, Condition<? super T> predicate) {
        ObjectChecks.requireNonNull(provider);
        ObjectChecks.requireNonNull(predicate);
        // The iterator is captured once at build time, as in map, so repeated iteration continues
        // from wherever the last pass stopped.
        Iterator<? extends T> iterator = provider.iterator();
        return () -> filterIterator(iterator, predicate);
    }

    private static Iterator /* <T> */ filterIterator(Iterator /* <? extends T> */ iterator, Condition /* <? super T> */ predicate) {
        return new Iterator /* <T> */() {
            // Holds the match that hasNext() found. next() calls hasNext() itself when no match
            // is held.
            private Object /* T */ element; // 用于缓存满足过滤条件的元素
            // True while element holds a match that next() has not yet returned.
            private boolean found;

            @Override
            public boolean hasNext() {
                // Elements that fail the predicate are consumed and dropped here. A hasNext()
                // call advances the source to the next match unless one is already held.
                if (found) {
                    return true;
                }
                while (iterator.hasNext()) {
                    Object /* T */ candidate = iterator.next();
                    if (predicate.test(candidate)) {  // 通过断言的东西，就是我们要的
                        this.element = candidate;   // 缓存以供 next() 方法直接返回
                        found = true;
                        return true;
                    }
                }
                return false;
            }

            @Override
            public Object /* T */ next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                // Clearing the flag makes the following hasNext() look for a new match; without it
                // the same element would be returned forever.
                found = false;
                return element;
            }
        };
    }

    // filter 返回的仍然是一个 Pipeline，实现了链式 api。

    // 前面几个 map，filter 只是建立包装关系，只有等对着最终的 Pipeline 对象进行迭代的时候，才被真正用起来

    default Pipeline<T> filter(Condition<? super T> predicate) {
        return filter(this, predicate);
    }

    // *************************************
    // 数量限制
    // *************************************

    static <T> Pipeline<T> limit(Iterable<? extends T> provider, long maxSize) {
        ObjectChecks.requireNonNull(provider);
        // A negative limit is rejected here with IllegalArgumentException; 0 is allowed and yields
        // nothing.
        ObjectChecks.checkArgument(maxSize >= 0);
        Iterator<? extends T> iterator = provider.iterator();
        return () -> limitIterator(iterator, maxSize);
    }

    private static Iterator /* <T> */ limitIterator(Iterator /* <? extends T> */ iterator, long maxSize) {
        return new Iterator /* <T> */() {

            // Counts elements already returned by next(); it is compared against maxSize, which is
            // a long.
            private int i;

            @Override
            public boolean hasNext() {
                // The counter grows only in next(), so repeated hasNext() calls take no element.
                return i < maxSize && iterator.hasNext();  // 判断 i 是否小于最大值
            }

            @Override
            public Object /* T */ next() {
                // Throws IllegalArgumentException, not NoSuchElementException, once i reaches
                // maxSize.
                ObjectChecks.checkArgument(i++ < maxSize);
                // With maxSize 2 over [a,b,c], the first two calls return a and b. After that,
                // hasNext() is false and c is never pulled from the source.
                return iterator.next();
            }
        };
    }

    // limit 返回的仍然是一个 Pipeline，实现了链式 api。

    default Pipeline<T> limit(long maxSize) {
        return limit(this, maxSize);
    }

    // *************************************
    // 对每个元素应用指定的操作，用于满足某些副作用的需求，比如打印日志，更新状态
    // *************************************

    static <T> void forEach(Iterable<? extends T> provider, Consumer<? super T> action) {
        ObjectChecks.requireNonNull(provider);
        ObjectChecks.requireNonNull(action);
        // Runs eagerly and drains the source; elements are passed to the action in iteration
        // order.
        for (T element : provider) {
            action.accept(element);
        }
    }

    default void forEach(Consumer<? super T> action) {
        forEach(this, action);
    }

    // *************************************
    // 将元素收集到结果容器
    // *************************************

    static <T, R> R collect(Iterable<? extends T> provider, Provider<R> supplier, PairConsumer<R, ? super T> batcher) {
        ObjectChecks.requireNonNull(provider);
        ObjectChecks.requireNonNull(supplier);
        ObjectChecks.requireNonNull(batcher);
        // The supplier is called exactly once. An empty source returns this fresh container
        // unchanged.
        R result = supplier.get();
        for (T e : provider) {
            // The batcher adds each element into the single shared container, in iteration order.
            batcher.accept(result, e);
        }
        return result;
    }

    // *************************************
    // 提供了将数据源转换为列表和集合的方式
    // *************************************

    static <T> List<T> toList(Iterable<? extends T> provider) {
        ObjectChecks.requireNonNull(provider);
        if (provider instanceof List) { // 如果数据源 provider 是 List 类型，则直接返回其 unmodifiableList 形式的视图
            // The view wraps the caller's list, so later changes to that list show through, and
            // nothing is copied or iterated.
            return Collections.unmodifiableList((List<? extends T>) provider);
        }
        // A Pipeline is never a List, so pipelines always take this path and are drained into a
        // fresh ArrayList, keeping order and duplicates.
        return Collections.unmodifiableList(collect(provider, ArrayList::new, ArrayList::add));
    }

    default List<T> toList() {
        return toList(this);
    }

    static <T> Set<T> toSet(Iterable<? extends T> provider) {
        ObjectChecks.requireNonNull(provider);
        if (provider instanceof Set) { // 如果数据源 provider 是 Set 类型，则直接返回其 unmodifiableSet 形式的视图
            // As with toList, this is a live read-only view of the caller's own set.
            return Collections.unmodifiableSet((Set<? extends T>) provider);
        }
        // HashSet drops elements that are equal under equals/hashCode and does not keep iteration
        // order.
        return Collections.unmodifiableSet(collect(provider, HashSet::new, HashSet::add));
    }

    default Set<T> toSet() {
        return toSet(this);
    }

    static <T> Maybe<T> min(Iterable<? extends T> provider, Comparator<? super T> comparator) {
        ObjectChecks.requireNonNull(provider);
        ObjectChecks.requireNonNull(comparator);
        T value = null;
        // The separate flag, not a null check on value, tells whether any element was seen.
        boolean present = false;
        for (T e : provider) {
            if (!present) {
                value = e;
                present = true;
            } else {
                // The test is strict, so ties keep the earlier element: over [3,1,1] the first 1
                // is kept.
                boolean smaller = comparator.compare(e, value) < 0; // 比较结果 < 0 说明 e 更小，应该放到 value 中
                value = smaller ? e : value;  // smaller 为 true 就更新 value 的值
            }
        }
        // An empty source gives Maybe.empty(); otherwise the chosen element is wrapped with
        // Maybe.of.
        return present ? Maybe.of(value) : Maybe.empty();
    }

    default Maybe<T> min(Comparator<? super T> comparator) {
        return min(this, comparator);
    }

    static <T> Maybe<T> max(Iterable<? extends T> provider, Comparator<? super T> comparator) {
        // With reversed order, compare(e, value) < 0 means e is larger, so the loop in min keeps
        // the largest. Ties still keep the first: over [2,5,5] the first 5 wins.
        // Collections.reverseOrder(null) gives reverse natural ordering, so a null comparator is
        // not rejected here.
        return min(provider, Collections.reverseOrder(comparator)); // 比较次序反转，就是取最大，并且使用前面的通用代码
    }

    default Maybe<T> max(Comparator<? super T> comparator) {
        return max(this, comparator);
    }

    // *************************************
    // 返回 Pipeline 流中的元素数量
    // *************************************

    static long count(Iterable<?> provider) {
        int count = 0;
        // Walks the whole source, so a Pipeline passed in is used up by counting.
        for (Object element : provider) {
            count++;
        }
        return count;
    }

    default long count() {
        return count(this);
    }

    // *************************************
    // 将 Iterable 中的数据源积成 Pipeline
    // *************************************

    static <T> Pipeline<T> adapt(Iterable<? extends T> provider) {
        if (provider instanceof Pipeline) { // 如果 provider 已经是 Pipeline 实例，则直接返回。
            // An existing Pipeline is returned as is, so its captured iterator keeps being shared.
            return (Pipeline<T>) provider;
        }

        Iterator<? extends T> iterator = provider.iterator();
        // Other Iterables get their iterator captured now, so the adapted Pipeline is also
        // single-pass.
        return () -> wrapIterator(iterator); // 否则，将 Iterable 包装成 Pipeline
    }

    private static Iterator wrapIterator(Iterator<?> iterator) {
        // The wrapper forwards only hasNext and next; remove falls to the Iterator default, which
        // throws UnsupportedOperationException.
        return new Iterator<Object>() {
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public Object next() {
                return iterator.next();
            }
        };
    }

    // *************************************
    // 合并两个 Iterable 数据源为一个新的 Pipeline，concatWith 就变成了链式 api
    // *************************************

    static <T> Pipeline<T> concat(Iterable<? extends T> provider0, Iterable<? extends T> provider1) {
        ObjectChecks.requireNonNull(provider0);
        ObjectChecks.requireNonNull(provider1);
        // Both iterators are taken at build time and shared by every iterator() call on the
        // result.
        Iterator<? extends T> iterator0 = provider0.iterator();
        Iterator<? extends T> iterator1 = provider1.iterator();
        Iterator<?>[] iterators = new Iterator<?>[]{
                iterator0,
                iterator1
        };
        return () -> concatIterator(iterators);
    }

    private static Iterator concatIterator(Iterator<?>[] iterators) {
        return new Iterator<Object>() {
            // i 表示当前操作的 iterator 下标
            int i = 0;

            @Override
            public boolean hasNext() {
                // 如果当前迭代器有下一个元素，则直接返回 true。
                if (iterators[i].hasNext()) {
                    return true;
                }

                // Skips any number of empty sources. With [a] and [b]: after a is returned, this
                // call moves i to 1 and reports b; after b, i + 1 reaches 2, so it returns false.
                while (true) {
                    // 如果当前迭代器已经是最后一个，则返回 false。
                    if (i + 1 >= iterators.length) {
                        return false;
                    }
                    i++;

                    // 知道遇到一个还有元素的 iterator，就返回 true
                    if (iterators[i].hasNext()) {
                        return true;
                    }
                }
            }

            @Override
            public Object next() {
                // This reads from the source hasNext() last left at i, so after one source runs
                // out, hasNext() must be called before next() to move on to the next source.
                return iterators[i].next(); // 这里直接取出下一个元素，无需检查。
            }
        };
    }

    default Pipeline<T> concatWith(Iterable<? extends T> other) {
        // this comes first, so its elements are returned before other's.
        return concat(this, other);
    }

}
