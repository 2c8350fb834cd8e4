/*
 * An immutable holder of three references, any of which may be null. Equality and hashing go
 * through ObjectChecks for each field.
 */
package xin.banana.function;

/**
 * Triple 类用于表示受最终约束的三个 object
 */
public class Triple<T1, T2, T3> {

    /**
     * first 元素。
     */
    public final T1 first;

    /**
     * second 元素。
     */
    public final T2 second;

    /**
     * third 元素
     */
    public final T3 third;

    /**
     * 构造器
     */
    public Triple(T1 first, T2 second, T3 third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // getClass() rather than instanceof means a subclass instance never equals a plain Triple.
        if (obj == null || getClass() != obj.getClass()) return false;

        Triple<?, ?, ?> that = (Triple<?, ?, ?>) obj;
        return
                ObjectChecks.equal(first, that.first)
                        && ObjectChecks.equal(second, that.second)
                        && ObjectChecks.equal(third, that.third);
    }

    @Override
    public int hashCode() {
        // XOR ignores position, so Triple(a,b,c) and Triple(b,a,c) hash alike. Equal hashes also
        // cancel: field hashes 5, 5 and 3 give 5^5^3 = 3.
        return ObjectChecks.hash(first) ^ ObjectChecks.hash(second) ^ ObjectChecks.hash(third);
    }

    @Override
    public String toString() {
        return "Tuple3{first=" + first + ", second=" + second + ", third=" + third + '}';
    }
}
