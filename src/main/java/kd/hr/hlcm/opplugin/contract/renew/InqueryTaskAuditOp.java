/*
 * On final approval of a renew inquiry bill, this sets the bill's business status to agreed and
 * copies the same code to the inquiry status of its contract. Only the first data entity is
 * processed.
 */
package kd.hr.hlcm.opplugin.contract.renew;

import java.util.Arrays;
import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.business.domian.repository.ContractRepository;
import kd.hr.hlcm.business.domian.repository.RenewInqueryRepository;
import kd.hr.hlcm.common.enums.RenewInqueryStatusEnum;

/**
 * 询用单终审同意
 */
public class InqueryTaskAuditOp extends HRDataBaseOp {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        e.getFieldKeys().add("oldcontract");
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        if (!ObjectUtils.isEmpty(dataEntities)) {
            Object pkValue = dataEntities[0].getPkValue();
            // The bill is re-queried by id, so the status change is saved on a fully loaded record
            // rather than on the operation's entity.
            DynamicObject dynamicObject = RenewInqueryRepository.getInstance().queryById(pkValue.toString());
            dynamicObject.set("businessstatus", RenewInqueryStatusEnum.AGREE.getCode());
            RenewInqueryRepository.getInstance().saveInqueryData(new DynamicObject[] {dynamicObject});

            // The contract id is read from the operation entity, which carries oldcontract because
            // onPreparePropertys requests it.
            Long contractId = dataEntities[0].getLong("oldcontract.id");
            DynamicObject[] contracts = ContractRepository.getInstance()
                .queryByPkValue(Collections.singletonList(contractId));
            Arrays.stream(contracts)
                .forEach(obj -> obj.set("inquerystatus", RenewInqueryStatusEnum.AGREE.getCode()));
            ContractRepository.getInstance().save(contracts);
        }
    }
}
