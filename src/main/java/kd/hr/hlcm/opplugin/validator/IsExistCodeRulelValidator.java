/*
 * Checks once per batch whether a code rule exists for hlcm_renewinquery, testing it against a
 * freshly generated empty inquiry object. When no rule exists, a fatal error is added to every
 * record in the batch. The result is shared, so all records pass or fail together.
 */
package kd.hr.hlcm.opplugin.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.hr.hlcm.business.domian.repository.RenewInqueryRepository;

/**
 * @title: 校验续签问询单是否存在可用编码规则
 */
public class IsExistCodeRulelValidator extends AbstractValidator {

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();

        String entityName = dataEntities[0].getDataEntity().getDynamicObjectType().getName();

        // One empty object is enough, because the same existence result is applied to every
        // record.
        DynamicObject dynamicObject = RenewInqueryRepository.getInstance().generateEmptyDynamicObject();

        boolean isEnableCodeRule = CodeRuleServiceHelper.isExist("hlcm_renewinquery", dynamicObject, null);

        for (ExtendedDataEntity dy : dataEntities){
            String number = "";
            // Multi-record batches of linked records prefix each message with the contract number.
            if(dataEntities.length != 1){
                if ("hlcm_contract".equals(entityName)){
                    number = "";
                }else {
                    number = dy.getDataEntity().getDynamicObject("contract").getString("number") + "：";
                }
            }
            if (!isEnableCodeRule){
                this.addFatalErrorMessage(dy, ResManager.loadKDString("%s编码规则异常，请确认是否启用。",
                        "IsExistCodeRulelValidator_0",
                        "hr-hlcm-opplugin",
                        number));
            }
        }
    }
}
