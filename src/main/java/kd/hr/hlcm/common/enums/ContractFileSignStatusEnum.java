/*
 * Sign status codes of a contract record; SignManageServiceImpl sets each contract it archives to
 * SIGNED.
 */
package kd.hr.hlcm.common.enums;

/**
 * 合同签订状态
 */
public enum ContractFileSignStatusEnum {
    /** 已签署 */
    SIGNED("1"),
    /** 已续签 */
    RENEW_SIGNED("2"),
    /** 已改签 */
    CHANGE_SIGNED("3"),
    /** 已作废签署 */
    DISCARD_SIGNED("4");

    private final String combKey;

    ContractFileSignStatusEnum(String combKey) {
        this.combKey = combKey;
    }

    public String getCombKey() {
        return combKey;
    }
}
