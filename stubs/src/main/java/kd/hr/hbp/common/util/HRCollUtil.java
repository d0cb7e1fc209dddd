// Platform stand-in: the HR base's collection helpers.
package kd.hr.hbp.common.util;

import java.util.Collection;

public class HRCollUtil {
    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
