/*
 * Status codes shared by renewal inquiry bills and contracts; RenewInqueryRepository treats
 * INQUERY and AGREE as active.
 */
package kd.hr.hlcm.common.enums;

/**
 * 续签问询状态：问询单的业务状态与合同的问询状态
 */
public enum RenewInqueryStatusEnum {
    /** 待问询 */
    TO_BE_INQUERY("1"),
    /** 问询中 */
    INQUERY("2"),
    /** 同意 */
    AGREE("3"),
    /** 不同意 */
    DISAGREE("4"),
    /** 已结束 */
    FINISHED("5");

    private final String code;

    RenewInqueryStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
