// Platform stand-in: the HR base's object helpers.
package kd.hr.hbp.common.util;

import java.util.Objects;

import kd.bos.dataentity.utils.ObjectUtils;

public class HRObjectUtils {
    public static boolean isEmpty(Object obj) {
        return ObjectUtils.isEmpty(obj);
    }

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
