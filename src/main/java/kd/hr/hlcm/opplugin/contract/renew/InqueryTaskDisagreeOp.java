/*
 * When an approver rejects, this reloads the inquiry bill and stamps the last entry row with
 * disagree as both task status and node opinion, plus the current date. It then sets the bill's
 * business status to disagree and gives the linked contract's inquiry status the same code. Only
 * the first data entity is handled, and the bill is saved before the contract.
 */
package kd.hr.hlcm.opplugin.contract.renew;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.business.domian.repository.ContractRepository;
import kd.hr.hlcm.business.domian.repository.RenewInqueryRepository;
import kd.hr.hlcm.common.enums.RenewInqueryStatusEnum;
import kd.hr.hlcm.common.enums.RenewInqueryTaskStatusEnum;

/**
 * 询用单不同意
 */
public class InqueryTaskDisagreeOp extends HRDataBaseOp {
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
            DynamicObject dynamicObject = RenewInqueryRepository.getInstance().queryById(pkValue.toString());

            DynamicObjectCollection cols = dynamicObject.getDynamicObjectCollection("entryentity");
            // The row is chosen by position alone, not by user; with approvers A and B appended in
            // that order, B's row is the one marked.
            DynamicObject dy = cols.get(cols.size() - 1);
            dy.set("taskstatus", RenewInqueryTaskStatusEnum.DISAGREE.getCode());
            dy.set("nodeopinion", RenewInqueryTaskStatusEnum.DISAGREE.getCode());
            dy.set("inquerydate", new Date());
            dynamicObject.set("entryentity", cols);

            // The row change and the bill-level status are persisted together in the single save
            // that follows.
            dynamicObject.set("businessstatus", RenewInqueryStatusEnum.DISAGREE.getCode());
            RenewInqueryRepository.getInstance().saveInqueryData(new DynamicObject[] {dynamicObject});

            // The contract id comes from the operation entity, which carries oldcontract because
            // onPreparePropertys requests it.
            Long contractId = dataEntities[0].getLong("oldcontract.id");
            DynamicObject[] contracts = ContractRepository.getInstance()
                .queryByPkValue(Collections.singletonList(contractId));
            Arrays.stream(contracts)
                .forEach(obj -> obj.set("inquerystatus", RenewInqueryStatusEnum.DISAGREE.getCode()));
            ContractRepository.getInstance().save(contracts);
        }
    }
}
