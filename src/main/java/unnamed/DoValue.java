/*
 * Null-tolerant string checks: null and "" both count as empty, and two nulls are equal.
 */
package unnamed;

public class DoValue {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmptyOrNull(String s) {
        return !isEmpty(s);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
