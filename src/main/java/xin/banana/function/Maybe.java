/*
 * Holds at most one non-null value; a null field means empty, and all empty results share one
 * instance. The factories of and ofNullable create values, filter and map derive new ones, and
 * get, orElse, orElseGet and ifPresent read the value out. Equality and hashing compare only the
 * held value through ObjectChecks, so any two empty instances are equal.
 */
package xin.banana.function;

import java.util.NoSuchElementException;

public final class Maybe<T> {

    /**
     * 表示空值的 Maybe 对象。
     */
    private static final Maybe<?> EMPTY = new Maybe<>();

    /**
     * 如果 value 为 null，就表示空
     * If non-null, the value; if null, indicates no value is present
     */
    private final T value;

    /**
     * 构造一个表示空值的 Maybe 对象
     */
    private Maybe() {
        value = null;
    }

    /**
     * 返回一个表示空值的 Maybe 对象
     */
    @SuppressWarnings("unchecked") // 关闭泛型相关警告
    public static <T> Maybe<T> empty() {
        // The unchecked cast cannot fail at runtime because the shared instance never holds a T.
        return (Maybe<T>) EMPTY;
    }

    /**
     * 私有构造函数，接受一个非 null 的值，表示有值的 Maybe 对象
     */
    private Maybe(T value) {
        this.value = ObjectChecks.requireNonNull(value); // 如果传入空值，抛出空指针异常
    }

    public static <T> Maybe<T> of(T value) {
        return new Maybe<>(value);
    }

    public static <T> Maybe<T> ofNullable(T value) {
        return value == null ? empty() : of(value); // value==null 的话，会走 empty()
    }

    public T get() {
        T value = this.value;
        if (value == null) {
            // An empty instance has no fallback here; callers should check isPresent() or use
            // orElse/orElseGet instead.
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    public boolean isPresent() {
        return value != null;
    }

    public void ifPresent(Consumer<? super T> action) {
        T value = this.value;
        if (value != null) {
            action.accept(value);
        }
    }

    public Maybe<T> filter(Condition<? super T> condition) {
        ObjectChecks.requireNonNull(condition);
        if (!isPresent()) { // 如果没有值，直接返回当前实例
            return this;
        } else { // 如果有值，通过 Condition 过滤
            // For example, a held 4 with an x > 3 condition returns this same instance, while a
            // held 2 returns the shared empty.
            return condition.test(value) ? this : empty();
        }
    }

    public <U> Maybe<U> map(Transform<? super T, ? extends U> mapper) {
        ObjectChecks.requireNonNull(mapper);
        if (!isPresent()) { // 如果没有值，直接返回空的 Maybe 对象
            return empty();
        } else { // 如果有值，通过 Transform 转换
            // If the mapper returns null, the result is empty rather than throwing.
            return Maybe.ofNullable(mapper.apply(value));
        }
    }

    public T orElse(T other) {
        T value = this.value;
        return value != null ? value : other;
    }

    public T orElseGet(Provider<? extends T> other) {
        T value = this.value;
        // The provider is called only when empty, so it may be costly or have side effects.
        return value != null ? value : other.get();
    }

    // 以下是 equals(), hashCode()，toString() 的实现，注意空值的处理

    @Override
    public boolean equals(Object obj) {
        if (this == obj) { // 两个引用指向同一个对象
            return true;
        } else if (!(obj instanceof Maybe)) { // 类型不匹配
            return false;
        } else { // 类型匹配，比较值
            Maybe<?> other = (Maybe<?>) obj;
            // ObjectChecks.equal treats two null values as equal, so any two empty instances
            // compare equal.
            return ObjectChecks.equal(value, other.value);
        }
    }

    @Override
    public int hashCode() {
        // An empty instance hashes to 0.
        return ObjectChecks.hash(value);
    }

    @Override
    public String toString() {
        T value = this.value;
        return value != null ? String.format("Optional[%s]", value) : "Optional.empty";
    }
}
