/*
 * Sources from which contract invalidation data is initialized, each with its stored string code.
 */
package kd.hr.hlcm.common.enums;

/**
 * 作废数据的初始化数据来源
 */
public enum InitDataSourceEnum {
    /** 解除申请 */
    CANCEL_APPLY("1"),
    /** 终止申请 */
    TERMINAL_APPLY("2");

    private final String value;

    InitDataSourceEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
