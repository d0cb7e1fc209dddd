// Stand-in for the HR common service: cancelling a contract number that a law entity gave out.
// Each cancellation is kept as a stored hrcs_contractnocancel record (contract, contractno,
// lawentity), so a run shows which number was cancelled for which contract and law entity.
package kd.hr.hrcs.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 合同编号服务
 */
public class ContractNoService {
    private static final HRBaseServiceHelper CANCELS = new HRBaseServiceHelper("hrcs_contractnocancel");

    public static void cancel(long contractId, String contractNo, long lawEntityId) {
        DynamicObject cancel = CANCELS.generateEmptyDynamicObject();
        cancel.set("contract", contractId);
        cancel.set("contractno", contractNo);
        cancel.set("lawentity", lawEntityId);
        CANCELS.save(new DynamicObject[] {cancel});
    }
}
