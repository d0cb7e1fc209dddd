/*
 * Contract period types, each tied to the primary key of a preset period type record.
 */
package kd.hr.hlcm.common.enums;

/**
 * 合同期限类型（预置数据id）
 */
public enum ContractPeriodTypeEnum {
    /** 固定期限 */
    FIXED(1010L),
    /** 以完成一定工作任务为期限 */
    COMPTASK(1030L);

    private final long pkId;

    ContractPeriodTypeEnum(long pkId) {
        this.pkId = pkId;
    }

    public long getPkId() {
        return pkId;
    }
}
