/*
 * Sign activity operations; the static getInstance returns the SignActivityImpl singleton, so
 * callers reach the implementation through this interface.
 */
package kd.hr.hlcm.business.domian.service.activity;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hlcm.common.enums.SignTabEnum;

/**
 * 签署活动服务
 */
public interface ISignActivity {
    static ISignActivity getInstance() {
        return SignActivityImpl.getInstance();
    }

    /**
     * 每张签署单据的下一活动（活动方案中当前活动的下一项），没有时为 null
     */
    Map<DynamicObject, DynamicObject> getNextActivityMap(DynamicObject[] signBills);

    /**
     * 当前活动为该页签活动的活动实例：由当前用户处理并进入下一活动
     */
    void batchAssignAndConsentTask(List<Long> activityInsIds, SignTabEnum tab);
}
