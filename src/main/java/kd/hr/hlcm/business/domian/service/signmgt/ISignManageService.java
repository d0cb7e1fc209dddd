/*
 * Archives sign bills into contracts; getInstance returns the SignManageServiceImpl singleton.
 */
package kd.hr.hlcm.business.domian.service.signmgt;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 签署管理服务
 */
public interface ISignManageService {
    static ISignManageService getInstance() {
        return SignManageServiceImpl.getInstance();
    }

    /**
     * 合同归档：按签署单据生成合同并标记单据已归档
     */
    void archiveAfterTransaction(DynamicObject[] signBills);
}
