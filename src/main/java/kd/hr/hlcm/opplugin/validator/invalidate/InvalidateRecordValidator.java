/*
 * Refuses to start an invalidation when the contract named by the contractsourceid option already
 * has an hlcm_invalicontract record whose handlestatus is INVALIDATED or TOBE. One record is read
 * with queryOne, filtered on contractsource, and its status picks the message. Any other status,
 * or no record at all, lets the operation pass.
 */
package kd.hr.hlcm.opplugin.validator.invalidate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.common.enums.ContInvalidHandleStatusEnum;

/**
 * @Description 作废校验
 */
public class InvalidateRecordValidator extends AbstractValidator {

    /**
     * The Validate method.
     */
    @Override
    public void validate() {
        // 有校验错误则跳出
        if (getValidateContext().getValidateResults().getValidateErrors().size() > 0) {
            return;
        }
        String contractsourceid = getOption().getVariableValue("contractsourceid","");
        HRBaseServiceHelper invaliServiceHelper = new HRBaseServiceHelper("hlcm_invalicontract");
        // Long.valueOf throws NumberFormatException when the option is missing and the empty
        // default is used.
        QFilter sourceFilter = new QFilter("contractsource","=",Long.valueOf(contractsourceid));
        DynamicObject record = invaliServiceHelper.queryOne("handlestatus", new QFilter[] {sourceFilter});
        if (!ObjectUtils.isEmpty(record)) {
            String handleStatus = record.getString("handlestatus");
            // INVALIDATED means the contract has already been invalidated, while TOBE means an
            // invalidation is still pending; each case gets its own message key.
            if(HRStringUtils.equals(handleStatus, ContInvalidHandleStatusEnum.INVALIDATED.getValue())) {
                String errorMsg = ResManager
                    .loadKDString("已作废数据不支持操作作废。", "InvalidateRecordValidator_1",
                        "hr-hlcm-opplugin");
                // Both messages attach to the first data entity alone, however many rows are
                // selected.
                addFatalErrorMessage(this.getDataEntities()[0], errorMsg);
            }else if(HRStringUtils.equals(handleStatus, ContInvalidHandleStatusEnum.TOBE.getValue())) {
                String errorMsg = ResManager
                    .loadKDString("已有正在处理中的作废业务，不可重复发起。", "InvalidateRecordValidator_0",
                        "hr-hlcm-opplugin");
                addFatalErrorMessage(this.getDataEntities()[0], errorMsg);
            }
        }
    }

}
