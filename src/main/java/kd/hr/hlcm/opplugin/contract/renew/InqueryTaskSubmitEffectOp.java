/*
 * For a submit that takes effect at once, every bill in the operation gets business status agreed
 * and is saved. The contract named by each bill's oldcontract then gets the same inquiry status.
 * Unlike the audit operation, this loops over all data entities and writes to them directly,
 * without re-querying the bill.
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
 * 询用单提交生效 同时将合同询用状态置为同意
 */
public class InqueryTaskSubmitEffectOp extends HRDataBaseOp {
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
            // Each bill is saved alone inside the loop, so n bills cost n bill saves, n contract
            // queries and n contract saves.
            dynamicObject.set("businessstatus", RenewInqueryStatusEnum.AGREE.getCode());
            RenewInqueryRepository.getInstance().saveInqueryData(new DynamicObject[] {dynamicObject});

            // oldcontract is readable here because onPreparePropertys requests it.
            Long contractId = dynamicObject.getLong("oldcontract.id");
            DynamicObject[] contracts = ContractRepository.getInstance()
                .queryByPkValue(Collections.singletonList(contractId));
            Arrays.stream(contracts)
                .forEach(obj -> obj.set("inquerystatus", RenewInqueryStatusEnum.AGREE.getCode()));
            ContractRepository.getInstance().save(contracts);
        }
    }
}
