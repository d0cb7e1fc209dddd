/*
 * Creates one renewal-inquiry bill for each record after the operation's transaction, submits
 * those bills, and on success marks their source contracts as under inquiry. onPreparePropertys
 * loads the fields that addInqueryData reads, and the validators check the records first.
 * addInqueryData builds the bills, saves them, then submits them. A failed submit is logged, the
 * bills it left unsubmitted are deleted, and the operation fails with its message.
 */
package kd.hr.hlcm.opplugin.contract.renew;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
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

/**
 * 到期预警调查
 */
public class PrewarnRenewInqueryOp extends HRDataBaseOp {
    private static final Log LOGGER = LogFactory.getLog(PrewarnRenewInqueryOp.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // addInqueryData reads contract, employee_id and person from every record, so these fields
        // must be loaded with the operation's data.
        e.getFieldKeys().add("contract");
        e.getFieldKeys().add("employee");
        e.getFieldKeys().add("person");
    }

    /**
     * Each validator checks the records before the operation runs. addInqueryData assumes that
     * every record has a contract.
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        //校验合同签订状态
        e.addValidator(new ContractSignStatusValidator());

        //校验是否最后一份合同
        e.addValidator(new ContractIsLastValidator());

        //校验员工用工状态
        e.addValidator(new EmployIsLaborstatusValidator());

        //校验是否存在续签单据
        e.addValidator(new IsExistRenewBillValidator());

        //校验是否已经存在续签调查
        e.addValidator(new IsExistInqueryBillValidator());

        //校验单据编号规则
        e.addValidator(new IsExistCodeRulelValidator());
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        // The base class handling runs first, and the inquiry bills are built only after it.
        super.afterExecuteOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        addInqueryData(dataEntities);
    }

    private void addInqueryData(DynamicObject[] resultList) {
        // The capacity of 10 is only a starting size. The list grows to hold one new bill per
        // record.
        List<DynamicObject> list = new ArrayList<>(10);
        // This empty bill serves only as the model for number generation and is never saved.
        DynamicObject entity = RenewInqueryRepository.getInstance().generateEmptyDynamicObject();
        // One bill number is requested for each record, and the loop uses them in order. For
        // example, three records get batchNumber[0], [1] and [2] through i.
        String[] batchNumber = CodeRuleServiceHelper.getBatchNumber("hlcm_renewinquery", entity, null, resultList.length);
        int i = 0;
        for (DynamicObject obj : resultList) {
            // The contract is read without a null check, so every record must carry one.
            DynamicObject dy = obj.getDynamicObject("contract");
            DynamicObject object = RenewInqueryRepository.getInstance().generateEmptyDynamicObject();
            object.set("billno", batchNumber[i++]);
            object.set("org", dy.getDynamicObject("ermanorg"));
            object.set("oldcontract", dy.getPkValue());
            // Employee is stored as the raw id from employee_id. Org, ermanfile and person are
            // stored as objects.
            object.set("employee", obj.getLong("employee_id"));
            object.set("ermanfile", dy.getDynamicObject("ermanfile"));
            object.set("person", obj.getDynamicObject("person"));
            // New bills start in the inquiry business status with bill and audit status "A". The
            // submit below moves them on from there.
            object.set("businessstatus", RenewInqueryStatusEnum.INQUERY.getCode());
            object.set("billstatus", "A");
            object.set("auditstatus", "A");
            // The creator is the user of the current request, read once for each bill.
            Long currUserId = RequestContext.get().getCurrUserId();
            object.set("creator", currUserId);
            object.set("createtime", new Date());

            // 合同结束日期：实际结束日期、计划结束日期、结束日期依次取值
            Date actEndDate = dy.getDate("actualenddate");
            Date planEndDate = dy.getDate("planenddate");
            Date endDate = dy.getDate("enddate");
            // The first non-null date wins. If actualenddate is null and planenddate is set,
            // planenddate is used. If all three are null, enddate is stored as null.
            Date date = actEndDate != null ? actEndDate : (planEndDate != null ? planEndDate : endDate);
            object.set("enddate", date);
            list.add(object);
        }

        // The bills are saved first, and the objects returned by the save are the ones submitted.
        DynamicObject[] objects = RenewInqueryRepository.getInstance().saveInqueryData(list.toArray(new DynamicObject[0]));

        OperateOption option = OperateOption.create();
        // Submit runs as a separate operation on the hlcm_renewinquery bills with default options,
        // so its validators can reject them.
        OperationResult operationResult = OperationServiceHelper.executeOperate("submit", "hlcm_renewinquery", objects, option);
        if (operationResult.isSuccess()) {
            // The contracts are loaded again by primary key rather than reusing the contract
            // objects on the records. Each one gets the inquiry status and is then saved.
            List<Object> ids = Arrays.stream(resultList).map(dy -> dy.getDynamicObject("contract").getPkValue()).collect(Collectors.toList());
            DynamicObject[] contracts = ContractRepository.getInstance().queryByPkValue(ids);
            Arrays.stream(contracts).forEach(dy -> dy.set("inquerystatus", RenewInqueryStatusEnum.INQUERY.getCode()));
            ContractRepository.getInstance().save(contracts);
        } else {
            // The overall message is the fallback. The first error of the first validation result
            // is preferred when one exists.
            String message = operationResult.getMessage();
            List<ValidateResult> validateErrors = operationResult.getValidateResult().getValidateErrors();
            if (!ObjectUtils.isEmpty(validateErrors)) {
                List<OperateErrorInfo> allErrorInfo = validateErrors.get(0).getAllErrorInfo();
                message = ObjectUtils.isEmpty(allErrorInfo) ? message : allErrorInfo.get(0).getMessage();
            }
            // The contracts of the unsubmitted bills keep their previous inquirystatus.
            LOGGER.error("PrewarnRenewInqueryOp error:" + message);
            RenewInqueryRepository.getInstance().deleteUnsubmittedData(objects);
            throw new KDBizException(message);
        }

    }

}
