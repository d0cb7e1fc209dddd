/*
 * Contract type categories, each holding a boxed Long primary key of a preset record, so compare
 * keys with equals.
 */
package kd.hr.hlcm.common.enums;

/**
 * 合同大类（合同类型分组的预置数据id）
 */
public enum ContractTypeCatEnum {
    /** 劳动合同大类 */
    CON(1010L),
    /** 用工协议大类 */
    EMP(1020L);

    private final Long pkId;

    ContractTypeCatEnum(Long pkId) {
        this.pkId = pkId;
    }

    public Long getPkId() {
        return pkId;
    }
}
