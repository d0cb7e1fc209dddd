/*
 * Business types of a contract apply bill, each carrying a stored code, a default display name and
 * a resource key used for its localized name.
 */
package kd.hr.hlcm.common.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 合同（协议）申请业务类型
 */
public enum BusinessTypeEnum {
    /** 新签 */
    NEW("1", "新签", "BusinessTypeEnum_0"),
    /** 续签 */
    RENEW("2", "续签", "BusinessTypeEnum_1"),
    /** 变更 */
    CHANGE("3", "变更", "BusinessTypeEnum_2"),
    /** 终止 */
    CANCEL("4", "终止", "BusinessTypeEnum_3");

    private final String combKey;

    private final String name;

    private final String resKey;

    BusinessTypeEnum(String combKey, String name, String resKey) {
        this.combKey = combKey;
        this.name = name;
        this.resKey = resKey;
    }

    public String getCombKey() {
        return combKey;
    }

    /**
     * 业务类型编码对应的名称
     */
    public static String getValueByKey(String combKey) {
        // Scans the values for a matching code and loads the localized name, with the default name
        // as fallback; an unknown or null code returns the empty string. Example: code "2" yields
        // the localized RENEW name.
        for (BusinessTypeEnum type : values()) {
            if (type.combKey.equals(combKey)) {
                return ResManager.loadKDString(type.name, type.resKey, "hr-hlcm-common");
            }
        }
        return "";
    }
}
