package kd.hr.hlcm.common.enums;

/**
 * 合同签订状态
 */
public enum ContractFileSignStatusEnum {
    /** 已续签 */
    RENEW_SIGNED("2"),
    /** 已改签 */
    CHANGE_SIGNED("3");

    private final String combKey;

    ContractFileSignStatusEnum(String combKey) {
        this.combKey = combKey;
    }

    public String getCombKey() {
        return combKey;
    }
}
