/*
 * After contracts pass the renew-inquiry operation, this creates one renew inquiry bill per
 * contract and submits all of them through the platform's submit operation. If the submit
 * succeeds, it marks the source contracts as under inquiry. onPreparePropertys loads the contract
 * fields that the validators and the bill mapping read, onAddValidators registers the checks that
 * run before the transaction, and afterExecuteOperationTransaction hands the surviving entities to
 * addInqueryData. Bill numbers are fetched in one batch sized to the contract count, so the i-th
 * contract gets the i-th number. If the submit fails, the error is logged, the bills it left
 * unsubmitted are deleted with their contracts left unchanged, and the operation fails with it.
 */
package kd.hr.hlcm.opplugin.contract.renew;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.business.domian.repository.ContractRepository;
import kd.hr.hlcm.business.domian.repository.RenewInqueryRepository;
import kd.hr.hlcm.common.enums.RenewInqueryStatusEnum;
import kd.hr.hlcm.opplugin.validator.ContractIsLastValidator;
import kd.hr.hlcm.opplugin.validator.ContractSignStatusValidator;
import kd.hr.hlcm.opplugin.validator.EmployIsLaborstatusValidator;
import kd.hr.hlcm.opplugin.validator.IsExistCodeRulelValidator;
import kd.hr.hlcm.opplugin.validator.IsExistInqueryBillValidator;
import kd.hr.hlcm.opplugin.validator.IsExistRenewBillValidator;

public class ContractRenewInqueryOp extends HRDataBaseOp {
    private static final Log LOGGER = LogFactory.getLog(ContractRenewInqueryOp.class);

    /**
     * addInqueryData reads ermanorg, ermanfile, person, employee and the three end dates from the
     * contract entities, so each of those keys must stay listed here.
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        e.getFieldKeys().add("signstatus");
        e.getFieldKeys().add("employee");
        e.getFieldKeys().add("islatest");
        e.getFieldKeys().add("ermanorg");
        e.getFieldKeys().add("ermanfile");
        e.getFieldKeys().add("person");
        e.getFieldKeys().add("oldcontract");
        e.getFieldKeys().add("actualenddate");
        e.getFieldKeys().add("planenddate");
        e.getFieldKeys().add("enddate");
    }

    /**
     * The validators run before the transaction, so only contracts that pass all six reach
     * afterExecuteOperationTransaction and get an inquiry bill.
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new ContractSignStatusValidator());
        e.addValidator(new ContractIsLastValidator());
        e.addValidator(new EmployIsLaborstatusValidator());
        e.addValidator(new IsExistRenewBillValidator());
        e.addValidator(new IsExistInqueryBillValidator());
        e.addValidator(new IsExistCodeRulelValidator());
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        // 自动为新建的续签数据做询用单提交
        addInqueryData(dataEntities);
    }

    /**
     * 自动为新建的续签数据做询用单提交
     */
    private void addInqueryData(DynamicObject[] resultList) {
        List<DynamicObject> list = new ArrayList<>(10);
        // This blank bill serves only as the template that the code rule evaluates for batch
        // numbering. It is never saved.
        DynamicObject entity = RenewInqueryRepository.getInstance().generateEmptyDynamicObject();
        // 批量获取单据编号
        String[] batchNumber = CodeRuleServiceHelper.getBatchNumber("hlcm_renewinquery", entity, null,
            resultList.length);
        // i walks batchNumber in step with resultList; for example, three contracts take numbers
        // at indexes 0, 1 and 2.
        int i = 0;
        for (DynamicObject dy : resultList) {
            DynamicObject object = RenewInqueryRepository.getInstance().generateEmptyDynamicObject();
            object.set("billno", batchNumber[i++]);
            object.set("org", dy.getDynamicObject("ermanorg"));
            // The bill links back to the contract by primary key, and the status update after a
            // successful submit queries contracts by the same keys.
            object.set("oldcontract", dy.getPkValue());
            object.set("employee", dy.getLong("employee_id"));
            object.set("ermanfile", dy.getDynamicObject("ermanfile"));
            object.set("person", dy.getDynamicObject("person"));
            object.set("businessstatus", RenewInqueryStatusEnum.INQUERY.getCode());
            // Bill status and audit status both start as A, and the submit operation is run on the
            // bills only after they are saved.
            object.set("billstatus", "A");
            object.set("auditstatus", "A");
            Long currUserId = RequestContext.get().getCurrUserId();
            object.set("creator", currUserId);
            object.set("createtime", new Date());
            Date actEndDate = dy.getDate("actualenddate");
            Date planEndDate = dy.getDate("planenddate");
            Date endDate = dy.getDate("enddate");
            // The end date falls back in order from actual, to planned, to contract end date. For
            // example, a null actual date with a set planned date gives the planned date, and all
            // three null gives null.
            Date date = actEndDate != null ? actEndDate : (planEndDate != null ? planEndDate : endDate);
            object.set("enddate", date);
            list.add(object);
        }

        // The bills are saved first, so submit runs on the saved records that this call returns.
        DynamicObject[] objects = RenewInqueryRepository.getInstance()
            .saveInqueryData(list.toArray(new DynamicObject[0]));
        OperateOption option = OperateOption.create();
        OperationResult operationResult = OperationServiceHelper.executeOperate("submit",
            "hlcm_renewinquery", objects, option);
        // On success, the contracts are re-queried by the primary keys of the processed entities,
        // and the inquiry status is written to those freshly loaded records.
        if (operationResult.isSuccess()) {
            List<Object> ids = Arrays.stream(resultList).map(DataEntityBase::getPkValue).collect(Collectors.toList());
            DynamicObject[] contracts = ContractRepository.getInstance().queryByPkValue(ids);
            Arrays.stream(contracts).forEach(dy -> dy.set("inquerystatus",
                RenewInqueryStatusEnum.INQUERY.getCode()));
            ContractRepository.getInstance().save(contracts);
        } else {
            // The logged text prefers the first message of the first validation error. It falls
            // back to the overall result message when there are no validation errors or that error
            // has no entries.
            String message = operationResult.getMessage();
            List<ValidateResult> validateErrors = operationResult.getValidateResult().getValidateErrors();
            if (!ObjectUtils.isEmpty(validateErrors)) {
                List<OperateErrorInfo> allErrorInfo = validateErrors.get(0).getAllErrorInfo();
                message = ObjectUtils.isEmpty(allErrorInfo) ? message : allErrorInfo.get(0).getMessage();
            }
            LOGGER.error("ContractRenewInqueryOp error:" + message);
            RenewInqueryRepository.getInstance().deleteUnsubmittedData(objects);
            throw new KDBizException(message);
        }
    }
}
