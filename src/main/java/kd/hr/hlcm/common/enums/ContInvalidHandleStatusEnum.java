/*
 * Handle status values for contract invalidation, each exposing its stored string code through
 * getValue.
 */
package kd.hr.hlcm.common.enums;

/**
 * 合同作废处理状态
 */
public enum ContInvalidHandleStatusEnum {
    /** 待作废 */
    TOBE("1"),
    /** 已作废 */
    INVALIDATED("2"),
    /** 已撤销 */
    CANCEL("3");

    private final String value;

    ContInvalidHandleStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
