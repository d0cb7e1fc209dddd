/*
 * Sign tabs, each bound to the id of the activity it handles; batchAssignAndConsentTask advances
 * only instances at that activity, and CompleteSignValidator checks against P_COMP.
 */
package kd.hr.hlcm.common.enums;

/**
 * 签署页签及其活动
 */
public enum SignTabEnum {
    /** 电子签署：发起签署 */
    E_BEGIN(1010L),
    /** 纸质签署：发起签署 */
    P_BEGIN(1020L),
    /** 电子签署：确认归档 */
    E_CHECK(1030L),
    /** 纸质签署：确认归档 */
    P_CHECK(1040L),
    /** 纸质签署：签署完成 */
    P_COMP(1050L);

    private final Long activityId;

    SignTabEnum(Long activityId) {
        this.activityId = activityId;
    }

    public Long getActivityId() {
        return activityId;
    }
}
