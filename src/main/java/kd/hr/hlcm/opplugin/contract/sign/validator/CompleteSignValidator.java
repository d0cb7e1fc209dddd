/*
 * Allows sign completion only for bills that do not use the electronic sign way and whose activity
 * instance is at the P_COMP activity. Any other bill gets an error that names its bill number.
 */
package kd.hr.hlcm.opplugin.contract.sign.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hlcm.common.enums.SignTabEnum;
import kd.hr.hlcm.common.enums.SignWayEnum;

/**
 * 签署完成校验：仅纸质签署且处于签署完成活动的单据
 */
public class CompleteSignValidator extends AbstractSignBillValidator {

    @Override
    protected void validate(ExtendedDataEntity dataEntity, DynamicObject signBill) {
        // The boxed activity id is compared with equals, so the check compares values and not
        // references.
        if (SignWayEnum.ELECTRONIC.getCombKey().equals(signBill.getString("signway"))
            || !SignTabEnum.P_COMP.getActivityId().equals(signBill.getLong("activityins.activity.id"))) {
            addErrorMessage(dataEntity, ResManager.loadKDString("单据%s不是待签署完成的纸质签署单据，不能签署完成。",
                "CompleteSignValidator_0", "hr-hlcm-opplugin", signBill.getString("billno")));
        }
    }
}
