/*
 * Rejects an inquiry for records whose contract sign status is renew-signed or change-signed, and
 * reports each offending record. The status is read from the record itself for hlcm_contract
 * batches and from the linked contract otherwise. The batch type is taken from the first record.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hlcm.common.enums.ContractFileSignStatusEnum;

/**
 * @title: 校验合同签署状态是否为已续签、已改签，若是则不能发起问询。
 */
public class ContractSignStatusValidator extends AbstractValidator {

    @Override
    public void validate() {
        // The two blocked statuses are compared by their combined keys, so any other status string
        // passes.
        List<String> list = Arrays.asList(ContractFileSignStatusEnum.RENEW_SIGNED.getCombKey(), ContractFileSignStatusEnum.CHANGE_SIGNED.getCombKey());
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        if (!ObjectUtils.isEmpty(dataEntities)){
            String entityName = dataEntities[0].getDataEntity().getDynamicObjectType().getName();
            String signStatus;
            for (ExtendedDataEntity dy : dataEntities){
                String number = "";
                if ("hlcm_contract".equals(entityName)) {
                    signStatus = dy.getDataEntity().getString("signstatus");
                }else {
                    signStatus = dy.getDataEntity().getDynamicObject("contract").getString("signstatus");
                    // Only multi-record batches of linked records get a contract number prefix; a
                    // single-record error carries an empty prefix.
                    if(dataEntities.length != 1){
                        number = dy.getDataEntity().getDynamicObject("contract").getString("number") + "：";
                    }
                }
                if (list.contains(signStatus)){
                    this.addErrorMessage(dy, ResManager.loadKDString("%s合同签订状态为“已续签”“已改签”的合同不能发起问询。",
                            "ContractSignStatusValidator_0",
                            "hr-hlcm-opplugin",
                            number));
                }
            }
        }

    }
}
