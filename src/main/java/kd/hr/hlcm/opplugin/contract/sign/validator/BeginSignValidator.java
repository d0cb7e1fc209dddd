/*
 * Rejects starting a sign for any bill whose billstatus is not "C", adding an error for that row
 * that names the bill number.
 */
package kd.hr.hlcm.opplugin.contract.sign.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;

/**
 * 发起签署校验：单据须已审核
 */
public class BeginSignValidator extends AbstractSignBillValidator {

    @Override
    protected void validate(ExtendedDataEntity dataEntity, DynamicObject signBill) {
        if (!"C".equals(signBill.getString("billstatus"))) {
            addErrorMessage(dataEntity, ResManager.loadKDString("单据%s未审核，不能发起签署。",
                "BeginSignValidator_0", "hr-hlcm-opplugin", signBill.getString("billno")));
        }
    }
}
