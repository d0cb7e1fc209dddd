/*
 * Blocks renewal for any record whose contract is not flagged as the latest, adding one error per
 * failing record. The flag is read from the record itself when the batch is of hlcm_contract type,
 * and otherwise from the record's linked contract.
 */
package kd.hr.hlcm.opplugin.validator;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * @title: 合同发起续签时判断合同是否为最新合同。
 */
public class ContractIsLastValidator extends AbstractValidator {

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        if (!ObjectUtils.isEmpty(dataEntities)){
            // The entity type of the first record is used for the whole batch, and an empty batch
            // skips validation entirely.
            String entityName = dataEntities[0].getDataEntity().getDynamicObjectType().getName();
            for (ExtendedDataEntity dy : dataEntities){
                boolean isLast;
                String number = "";
                if ("hlcm_contract".equals(entityName)){
                    isLast = dy.getDataEntity().getBoolean("islatest");
                }else {
                    isLast = dy.getDataEntity().getDynamicObject("contract").getBoolean("islatest");
                    // Only multi-record batches get the contract number prefix, so each error
                    // names its contract; a single record keeps an empty prefix.
                    if(dataEntities.length != 1){
                        number = dy.getDataEntity().getDynamicObject("contract").getString("number") + "：";
                    }
                }
                if(!isLast){
                    this.addErrorMessage(dy, ResManager.loadKDString("%s仅支持对最新合同发起续签。",
                            "ContractIsLastValidator_0",
                            "hr-hlcm-opplugin",
                            number));
                }
            }
        }

    }
}
