/*
 * Checks the contract named by the contractsourceid option before invalidation, loading only its
 * signstatus and islatest. A contract that is no longer the latest and is not SIGNED gets one
 * message. Otherwise, a DISCARD_SIGNED status gets another. Both messages go on the first data
 * entity.
 */
package kd.hr.hlcm.opplugin.validator.invalidate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hlcm.common.enums.ContractFileSignStatusEnum;

public class SignStatusValidator extends AbstractValidator {

    /**
     * The Validate method.
     */
    @Override
    public void validate() {
        // 有校验错误则跳出
        if (getValidateContext().getValidateResults().getValidateErrors().size() > 0) {
            return;
        }
        String contractsourceid = getOption().getVariableValue("contractsourceid", "");
        String contracttype = getOption().getVariableValue("contracttype", "");
        HRBaseServiceHelper contractHelper = new HRBaseServiceHelper("hlcm_contract");
        // The option must be numeric; with the empty default, Long.parseLong throws
        // NumberFormatException.
        DynamicObject contract =
            contractHelper.queryOne("signstatus, islatest", Long.parseLong(contractsourceid));
        // Example: with islatest false and status SIGNED this test fails, so control falls through
        // to the DISCARD_SIGNED check. A contract with islatest true also always falls through.
        if (!contract.getBoolean("islatest") && !ContractFileSignStatusEnum.SIGNED.getCombKey()
            .equals(contract.getString("signstatus"))) {
            String errorMsg = ResManager
                .loadKDString("仅支持作废还未发生续签、改签、解除、终止的{0}。", "SignStatusValidator_0",
                    "hr-hlcm-opplugin", contracttype);
            addFatalErrorMessage(this.getDataEntities()[0], errorMsg);
        }else if(ContractFileSignStatusEnum.DISCARD_SIGNED.getCombKey()
            .equals(contract.getString("signstatus"))) {
            String errorMsg = ResManager.loadKDString("已作废数据不支持操作作废。", "SignStatusValidator_1",
                "hr-hlcm-opplugin");
            addFatalErrorMessage(this.getDataEntities()[0], errorMsg);
        }
    }

}
