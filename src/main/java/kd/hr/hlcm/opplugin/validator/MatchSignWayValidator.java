/*
 * Rejects each bill whose sign way equals SignWayEnum's electronic key while its main template or
 * any entry-row template has no econtemplate; validate walks the bills and lacksEConfig judges one
 * template.
 */
package kd.hr.hlcm.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.common.enums.SignWayEnum;

/**
 * 电子签署时单据引用的合同模板（主合同及分录）需维护电子签署配置
 */
public class MatchSignWayValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            DynamicObject bill = dataEntity.getDataEntity();
            // Both conditions must hold, so paper bills pass whatever their templates; the main
            // template is tested before the entries, and a bill gets at most one error however
            // many templates lack the configuration.
            if (HRStringUtils.equals(bill.getString("signway"), SignWayEnum.ELECTRONIC.getCombKey())
                && (lacksEConfig(bill.getDynamicObject("contractemplate")) || bill.getDynamicObjectCollection("entryentity")
                    .stream().anyMatch(entry -> lacksEConfig(entry.getDynamicObject("contracttemplate"))))) {
                addErrorMessage(dataEntity, ResManager.loadKDString("签署方式为电子签署时，合同模板需维护电子签署配置。",
                    "MatchSignWayValidator_0", "hr-hlcm-opplugin"));
            }
        }
    }

    /**
     * A null template counts as configured, so a bill with no main template and no entry templates
     * passes.
     */
    private boolean lacksEConfig(DynamicObject template) {
        return template != null && template.getDynamicObject("econtemplate") == null;
    }
}
