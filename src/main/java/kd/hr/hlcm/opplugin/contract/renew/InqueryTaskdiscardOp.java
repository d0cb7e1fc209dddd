/*
 * How an inquiry bill is discarded depends on its business status. A rejected bill only gets bill
 * status E, and its contract keeps the disagree status the rejection wrote. Any other bill gets
 * business status finished, and its contract's inquiry status is set to finished as well. Each
 * bill is saved on its own inside the loop.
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
 * 询用单作废同时修改被询用人状态
 */
public class InqueryTaskdiscardOp extends HRDataBaseOp {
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
            // businessstatus is requested in onPreparePropertys, so this reads the stored status
            // before any change is made.
            String status = dynamicObject.getString("businessstatus");
            // 如果询用单已不同意 该单据可进行作废 billstatus 变成E即可
            if (RenewInqueryStatusEnum.DISAGREE.getCode().equals(status)) {
                dynamicObject.set("billstatus", "E");
                RenewInqueryRepository.getInstance().saveInqueryData(new DynamicObject[] {dynamicObject});
            } else {
                // For example, a bill still in inquiry is closed as finished here, and its
                // contract follows.
                dynamicObject.set("businessstatus", RenewInqueryStatusEnum.FINISHED.getCode());
                RenewInqueryRepository.getInstance().saveInqueryData(new DynamicObject[] {dynamicObject});

                // 修改被询用人状态
                Long contractId = dynamicObject.getLong("oldcontract.id");
                DynamicObject[] contracts = ContractRepository.getInstance()
                    .queryByPkValue(Collections.singletonList(contractId));
                Arrays.stream(contracts).forEach(
                    obj -> obj.set("inquerystatus", RenewInqueryStatusEnum.FINISHED.getCode()));
                ContractRepository.getInstance().save(contracts);
            }

        }
    }
}
