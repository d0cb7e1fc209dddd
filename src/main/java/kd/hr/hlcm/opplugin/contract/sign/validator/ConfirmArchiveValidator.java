/*
 * Rejects archiving a sign bill whose contract number is empty, adding an error that names the
 * bill number.
 */
package kd.hr.hlcm.opplugin.contract.sign.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 确认归档校验：单据须有合同编号
 */
public class ConfirmArchiveValidator extends AbstractSignBillValidator {

    @Override
    protected void validate(ExtendedDataEntity dataEntity, DynamicObject signBill) {
        // Reads the number from the loaded sign bill, not from the operation row itself.
        if (HRStringUtils.isEmpty(signBill.getString("contractnumber"))) {
            addErrorMessage(dataEntity, ResManager.loadKDString("单据%s没有合同编号，不能归档。",
                "ConfirmArchiveValidator_0", "hr-hlcm-opplugin", signBill.getString("billno")));
        }
    }
}
