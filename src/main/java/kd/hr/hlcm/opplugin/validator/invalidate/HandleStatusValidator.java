/*
 * Blocks invalidation of a contract whose employee already has an apply record in PROCESSIN
 * status. It reads the contract id and type label from the operation options, finds the employee
 * through hlcm_contract, then searches hlcm_contractapplybase for that employee's in-process
 * records.
 */
package kd.hr.hlcm.opplugin.validator.invalidate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hlcm.common.enums.BusinessTypeEnum;
import kd.hr.hlcm.common.enums.HandleStatusEnum;

public class HandleStatusValidator extends AbstractValidator {

    @Override
    public void validate() {
        // 有校验错误则跳出
        if (getValidateContext().getValidateResults().getValidateErrors().size() > 0) {
            return;
        }
        // The option must hold a numeric id; with the empty default, Long.parseLong below throws
        // NumberFormatException.
        String contractsourceid = getOption().getVariableValue("contractsourceid", "");
        String contracttype = getOption().getVariableValue("contracttype", "");
        HRBaseServiceHelper contractHelper = new HRBaseServiceHelper("hlcm_contract");
        DynamicObject contract =
            contractHelper.queryOne("employee", Long.parseLong(contractsourceid));
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hlcm_contractapplybase");
        QFilter filter = new QFilter("employee", "=", contract.getLong("employee.id"));
        QFilter statusFilter = new QFilter("handlestatus", "=", HandleStatusEnum.PROCESSIN.getCombKey());
        // Only businesstype is loaded, because the records are used just for the emptiness test
        // and for naming the business type in the message.
        DynamicObject[] dataArr =
            serviceHelper.query("businesstype", new QFilter[] {filter, statusFilter});
        if (!ObjectUtils.isEmpty(dataArr)) {
            // When several in-process records exist, only the first one returned names the
            // business type shown.
            String errorMsg = ResManager.loadKDString("所选{0}已有在处理中的{1}申请单，不可作废。", "HandleStatusValidator_0", "hr-hlcm-opplugin",
                contracttype, BusinessTypeEnum.getValueByKey(dataArr[0].getString("businesstype")));
            // The error goes on the first data entity alone, however many rows the operation
            // carries.
            addFatalErrorMessage(this.getDataEntities()[0], errorMsg);
        }
    }

}
