/*
 * Protocol type codes stored on bills and contracts, read through getCombKey.
 */
package kd.hr.hlcm.common.enums;

/**
 * 协议类型
 */
public enum ProtocolTypeEnum {
    /** 劳动合同 */
    CON("1"),
    /** 用工协议 */
    YG("2"),
    /** 附属协议 */
    FS("3");

    private final String combKey;

    ProtocolTypeEnum(String combKey) {
        this.combKey = combKey;
    }

    public String getCombKey() {
        return combKey;
    }
}
