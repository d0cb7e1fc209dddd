/*
 * Task status codes stored on activity instances, together with a helper that returns the codes
 * counted as to-do.
 */
package kd.hr.hlcm.common.enums;

import java.util.Collections;
import java.util.List;

/**
 * 活动任务状态
 */
public enum ActivityTaskStatusEnum {
    /** 待处理 */
    TODO("1"),
    /** 已完成 */
    FINISHED("2");

    private final String code;

    ActivityTaskStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * 待办状态
     */
    public static List<String> getToDoStatusList() {
        return Collections.singletonList(TODO.code);
    }
}
