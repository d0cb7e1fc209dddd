/*
 * Handle status codes of a contract apply bill; ContractApplyRepository uses PROCESSIN to find
 * employees with bills in progress.
 */
package kd.hr.hlcm.common.enums;

/**
 * 合同（协议）申请单处理状态
 */
public enum HandleStatusEnum {
    /** 处理中 */
    PROCESSIN("B");

    private final String combKey;

    HandleStatusEnum(String combKey) {
        this.combKey = combKey;
    }

    public String getCombKey() {
        return combKey;
    }
}
