/*
 * Parses each operand as a BigDecimal, so values compare and combine without binary floating-point
 * error; a null or non-numeric string throws instead of returning a result.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Arithmetic on decimal strings. */
public class DecimalUtil {

    /** True when a is greater than b. */
    public static boolean compare(String a, String b) {
        return new BigDecimal(a).compareTo(new BigDecimal(b)) > 0;
    }

    public static String add(String a, String b, int scale) {
        // Rounds half up to scale digits, and toPlainString avoids exponent form: add("1.2",
        // "0.05", 1) gives 1.25, which becomes "1.3".
        return new BigDecimal(a).add(new BigDecimal(b)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static String mul(String a, String b, int scale) {
        return new BigDecimal(a).multiply(new BigDecimal(b)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
