/*
 * Singleton that cancels a contract number by passing ContractNoService the contract's id, the
 * number, and the id of the legal entity reached through the contract's actualsigncompanyhis
 * reference. The contract object passed in supplies both ids through getLong.
 */
package kd.hr.hlcm.business.domian.service.hrcs.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hlcm.business.domian.service.hrcs.IHRCSService;
import kd.hr.hrcs.service.ContractNoService;

/**
 * HR 通用服务实现
 */
public class HRCSServiceImpl implements IHRCSService {
    private static final HRCSServiceImpl INSTANCE = new HRCSServiceImpl();

    private HRCSServiceImpl() {
    }

    public static HRCSServiceImpl getInstance() {
        return INSTANCE;
    }

    /** 按合同的实际签署主体撤销该合同编号 */
    @Override
    public void cancel(DynamicObject contract, String contractNo) {
        ContractNoService.cancel(contract.getLong("id"), contractNo, contract.getLong("actualsigncompanyhis.lawentity.id"));
    }
}
