/*
 * Agree and disagree codes for inquiry entry tasks, equal to the codes of the matching
 * RenewInqueryStatusEnum values.
 */
package kd.hr.hlcm.common.enums;

/**
 * 询用任务状态：询用分录的任务状态与节点意见
 */
public enum RenewInqueryTaskStatusEnum {
    /** 同意 */
    AGREE("3"),
    /** 不同意 */
    DISAGREE("4");

    private final String code;

    RenewInqueryTaskStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
