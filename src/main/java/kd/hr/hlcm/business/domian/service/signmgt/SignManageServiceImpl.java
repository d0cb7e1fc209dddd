/*
 * Archives sign bills by creating one contract record per bill, copying its contract number,
 * person, employee, protocol type, sign way and dates, then flagging each bill as archived. The
 * new contracts are saved first and the bills are updated afterwards, each through its own service
 * helper.
 */
package kd.hr.hlcm.business.domian.service.signmgt;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hlcm.common.enums.ContractFileSignStatusEnum;

/**
 * 签署管理服务实现
 */
public class SignManageServiceImpl implements ISignManageService {
    private static final SignManageServiceImpl INSTANCE = new SignManageServiceImpl();

    private final HRBaseServiceHelper contractHelper = new HRBaseServiceHelper("hlcm_contractsource");

    private final HRBaseServiceHelper signBillHelper = new HRBaseServiceHelper("hlcm_contractapplybase");

    private SignManageServiceImpl() {
    }

    public static SignManageServiceImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void archiveAfterTransaction(DynamicObject[] signBills) {
        // The contracts array is indexed like the input, so contract i is always built from bill
        // i.
        DynamicObject[] contracts = new DynamicObject[signBills.length];
        for (int i = 0; i < signBills.length; i++) {
            DynamicObject signBill = signBills[i];
            DynamicObject contract = contractHelper.generateEmptyDynamicObject();
            contract.set("number", signBill.getString("contractnumber"));
            contract.set("person", signBill.getDynamicObject("person"));
            contract.set("employee", signBill.getDynamicObject("employee"));
            contract.set("protocoltype", signBill.getString("protocoltype"));
            contract.set("signway", signBill.getString("signway"));
            contract.set("startdate", signBill.getDate("startdate"));
            contract.set("enddate", signBill.getDate("enddate"));
            // Every new contract starts as SIGNED and is marked as both the latest and the current
            // version.
            contract.set("signstatus", ContractFileSignStatusEnum.SIGNED.getCombKey());
            contract.set("islatest", true);
            contract.set("iscurrentversion", true);
            contracts[i] = contract;
            // The flag is set only in memory at this point; it is stored by the batch update that
            // follows the contract save, so if the save throws, the stored bills stay unchanged.
            signBill.set("archived", true);
        }
        contractHelper.save(contracts);
        signBillHelper.updateDatas(signBills);
    }
}
