/*
 * Adds an error for every bill whose business type is CANCEL, so such bills cannot be submitted to
 * take effect. Bills of every other business type pass without any further check.
 */
package kd.hr.hlcm.opplugin.validator;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.common.enums.BusinessTypeEnum;

/**
 * 终止单据不能提交生效
 */
public class CancelBillCannotSubmitEffectValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            if (HRStringUtils.equals(dataEntity.getDataEntity().getString("businesstype"), BusinessTypeEnum.CANCEL.getCombKey())) {
                addErrorMessage(dataEntity, ResManager.loadKDString("终止单据不支持提交生效。",
                    "CancelBillCannotSubmitEffectValidator_0", "hr-hlcm-opplugin"));
            }
        }
    }
}
