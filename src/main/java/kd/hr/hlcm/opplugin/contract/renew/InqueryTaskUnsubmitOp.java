/*
 * Withdrawing a submitted inquiry resets each bill and its contract to the to-be-inquired status.
 * entryentity is requested in onPreparePropertys, so the clearing in the loop acts on the loaded
 * entry rows.
 */
package kd.hr.hlcm.opplugin.contract.renew;

import java.util.Arrays;
import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.business.domian.repository.ContractRepository;
import kd.hr.hlcm.business.domian.repository.RenewInqueryRepository;
import kd.hr.hlcm.common.enums.RenewInqueryStatusEnum;

/**
 * 询用单撤销 同时将合同询用状态置为待询用
 */
public class InqueryTaskUnsubmitOp extends HRDataBaseOp {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        e.getFieldKeys().add("oldcontract");
        e.getFieldKeys().add("businessstatus");
        e.getFieldKeys().add("entryentity");
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        // 修改询用单状态
        for (DynamicObject dynamicObject : dataEntities) {
            // The status goes back to to-be-inquired and the old entry rows are dropped. A later
            // resubmit therefore starts from an empty entry list, which InqueryDataInsertPlugin
            // numbers from seq 1.
            dynamicObject.set("businessstatus", RenewInqueryStatusEnum.TO_BE_INQUERY.getCode());
            // 删除残留的询用分录信息
            dynamicObject.set("entryentity", null);
            RenewInqueryRepository.getInstance().saveInqueryData(new DynamicObject[] {dynamicObject});

            // The contract's inquiry status is set to the same code, so the bill and the contract
            // stay in step.
            Long contractId = dynamicObject.getLong("oldcontract.id");
            DynamicObject[] contracts = ContractRepository.getInstance()
                .queryByPkValue(Collections.singletonList(contractId));
            Arrays.stream(contracts).forEach(
                obj -> obj.set("inquerystatus", RenewInqueryStatusEnum.TO_BE_INQUERY.getCode()));
            ContractRepository.getInstance().save(contracts);
        }
    }
}
