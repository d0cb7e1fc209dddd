/*
 * Cancels a contract invalidation. ContractInvalidateCancelValidator checks the records first.
 * After the operation, each record's handle status is set to CANCEL. Its source contract's actual
 * signing company history is replaced by the lawentity row queried from hbss_signcompanyhis, and
 * the first contract text's number is passed with the contract to IHRCSService.cancel. All records
 * are then saved together through hlcm_invalicontract.
 */
package kd.hr.hlcm.opplugin.contract.invalidate;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.business.domian.service.hrcs.IHRCSService;
import kd.hr.hlcm.common.enums.ContInvalidHandleStatusEnum;
import kd.hr.hlcm.opplugin.validator.invalidate.ContractInvalidateCancelValidator;

public class ContractInvalidateCancelOp extends HRDataBaseOp {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        // These fields are loaded because afterExecuteOperationTransaction reads the status, the
        // source contract, its entry rows and its signing company history.
        evt.getFieldKeys().add("handlestatus");//作废状态
        evt.getFieldKeys().add("initdatasource");//初始化数据来源
        evt.getFieldKeys().add("contractsource");//原合同信息id
        evt.getFieldKeys().add("contractsource.entryentity");//合同信息分录
        evt.getFieldKeys().add("contractsource.empnumber");//员工工号
        evt.getFieldKeys().add("contractsource.name");//姓名
        evt.getFieldKeys().add("contractsource.actualsigncompanyhis");//员工实际签署主体id
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new ContractInvalidateCancelValidator());
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        Arrays.stream(dataEntities).forEach(record -> {
            record.set("handlestatus", ContInvalidHandleStatusEnum.CANCEL.getValue());//作废状态
            DynamicObject contract = record.getDynamicObject("contractsource");
            // A new helper and a new query are made for each record, so n records cost n lookups.
            HRBaseServiceHelper signCompanyHisHelper = new HRBaseServiceHelper("hbss_signcompanyhis");
            QFilter filter = new QFilter("id", "=", contract.getLong("actualsigncompanyhis.id"));
            // Only lawentity is selected, and the returned object replaces the reference on the
            // contract.
            DynamicObject lawentity = signCompanyHisHelper.queryOne("lawentity", new QFilter[]{filter});
            contract.set("actualsigncompanyhis",lawentity);//实际签署主体

            // Only the first entry row is used; a contract with no entry rows, or whose first row
            // gives no contract number, skips the cancel call.
            contract.getDynamicObjectCollection("entryentity").stream().findFirst().map(contractText -> contractText.getString("contractno"))
                    .ifPresent(contractNo -> {
                        IHRCSService.getInstance().cancel(contract, contractNo);
                    });
        });
        // The records are saved once, in a single batch call, after every record has been
        // processed.
        new HRBaseServiceHelper("hlcm_invalicontract").updateDatas(dataEntities);
    }
}
