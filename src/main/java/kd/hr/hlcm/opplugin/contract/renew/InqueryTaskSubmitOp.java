/*
 * Submitting inquiry bills sets each bill's business status to inquiry and mirrors that code onto
 * its contract's inquiry status, one bill at a time. businessstatus and oldcontract are requested
 * in onPreparePropertys because the loop writes the first and reads the id from the second.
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
 * 提交询用单 同时将合同询用状态置为询用中
 */
public class InqueryTaskSubmitOp extends HRDataBaseOp {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        e.getFieldKeys().add("oldcontract");
        e.getFieldKeys().add("businessstatus");
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        // 修改询用单状态
        for (DynamicObject dynamicObject : dataEntities) {
            // The bill is saved before its contract is touched, each through its own repository.
            dynamicObject.set("businessstatus", RenewInqueryStatusEnum.INQUERY.getCode());
            RenewInqueryRepository.getInstance().saveInqueryData(new DynamicObject[] {dynamicObject});

            // Each contract is looked up with a one-element id list and saved right after its
            // status is set.
            Long contractId = dynamicObject.getLong("oldcontract.id");
            DynamicObject[] contracts = ContractRepository.getInstance()
                .queryByPkValue(Collections.singletonList(contractId));
            Arrays.stream(contracts)
                .forEach(obj -> obj.set("inquerystatus", RenewInqueryStatusEnum.INQUERY.getCode()));
            ContractRepository.getInstance().save(contracts);
        }
    }
}
