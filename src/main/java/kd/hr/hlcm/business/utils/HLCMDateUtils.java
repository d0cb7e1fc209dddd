/*
 * Date helper that tests whether two inclusive date ranges share at least one instant.
 */
package kd.hr.hlcm.business.utils;

import java.util.Date;

/**
 * 日期工具
 */
public class HLCMDateUtils {
    private HLCMDateUtils() {
    }

    /**
     * 两个闭区间是否交叉，结束日期为空时不设上限
     */
    public static boolean rangesOverlap(Date start0, Date end0, Date start1, Date end1) {
        // Ranges that touch at a single instant count as overlapping; both start dates must be
        // non-null, since after is called on them.
        return (end1 == null || !start0.after(end1)) && (end0 == null || !start1.after(end0));
    }
}
