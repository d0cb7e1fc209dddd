/*
 * Sign way codes; only the electronic code is defined, and CompleteSignValidator rejects bills
 * that carry it.
 */
package kd.hr.hlcm.common.enums;

/**
 * 签署方式
 */
public enum SignWayEnum {
    /** 电子签署 */
    ELECTRONIC("1");

    private final String combKey;

    SignWayEnum(String combKey) {
        this.combKey = combKey;
    }

    public String getCombKey() {
        return combKey;
    }
}
