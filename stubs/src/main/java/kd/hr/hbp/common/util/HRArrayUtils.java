// Platform stand-in: the HR base's array helpers.
package kd.hr.hbp.common.util;

public class HRArrayUtils {
    public static boolean isNotEmpty(Object[] array) {
        return array != null && array.length > 0;
    }
}
