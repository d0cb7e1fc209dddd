/*
 * Contract number operations; getInstance returns the HRCSServiceImpl singleton, and the single
 * operation cancels a number that was issued for a contract.
 */
package kd.hr.hlcm.business.domian.service.hrcs;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hlcm.business.domian.service.hrcs.impl.HRCSServiceImpl;

/**
 * HR 通用服务
 */
public interface IHRCSService {
    static IHRCSService getInstance() {
        return HRCSServiceImpl.getInstance();
    }

    /** 撤销合同文本的合同编号 */
    void cancel(DynamicObject contract, String contractNo);
}
