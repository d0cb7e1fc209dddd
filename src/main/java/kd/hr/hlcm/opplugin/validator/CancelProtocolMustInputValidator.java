/*
 * Requires that a CANCEL bill which signs a protocol has at least one entry with a contract
 * template. Bills of other types, and CANCEL bills that do not sign a protocol, pass.
 */
package kd.hr.hlcm.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.common.enums.BusinessTypeEnum;

/**
 * 终止单据签署协议时，分录至少维护一份合同模板
 */
public class CancelProtocolMustInputValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            DynamicObject bill = dataEntity.getDataEntity();
            // The error needs all three conditions: business type CANCEL, issignprotocol true, and
            // no entry with a template. An empty entry collection counts as having no template,
            // because noneMatch returns true on an empty stream.
            if (HRStringUtils.equals(bill.getString("businesstype"), BusinessTypeEnum.CANCEL.getCombKey())
                && bill.getBoolean("issignprotocol")
                && bill.getDynamicObjectCollection("entryentity").stream()
                    .noneMatch(entry -> entry.getDynamicObject("contracttemplate") != null)) {
                addErrorMessage(dataEntity, ResManager.loadKDString("签署终止协议时，需至少维护一份合同模板。",
                    "CancelProtocolMustInputValidator_0", "hr-hlcm-opplugin"));
            }
        }
    }
}
