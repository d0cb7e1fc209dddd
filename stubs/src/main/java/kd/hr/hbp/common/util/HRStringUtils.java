// Platform stand-in: the HR base's string helpers.
package kd.hr.hbp.common.util;

import java.util.Objects;

public class HRStringUtils {
    public static boolean equals(String a, String b) {
        return Objects.equals(a, b);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return str != null && !str.isBlank();
    }
}
