/*
 * Blocks renewal for employees whose labor relation status id is not in a fixed set of seven ids,
 * adding one error per failing record. The status id is read through a nested property path on
 * each record.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * 校验人员用工关系阶段是否为“用工进行中”。
 */
public class EmployIsLaborstatusValidator extends AbstractValidator {

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();

        String entityName = dataEntities[0].getDataEntity().getDynamicObjectType().getName();

        // The status id is compared with this list as a long, and any id outside the list fails
        // the check.
        List<Long> laborRelStatusList = Arrays.asList(1010L,1020L,1030L,1040L,1050L,1060L,1070L);

        for (ExtendedDataEntity dy : dataEntities){
            long statusId = dy.getDataEntity().getLong("employee.laborrelstatus.id");
            boolean isLaborStatus = laborRelStatusList.contains(statusId);
            String number = "";
            // Only multi-record batches of records linked to a contract get a number prefix;
            // hlcm_contract batches and single records use an empty prefix.
            if(dataEntities.length != 1){
                if ("hlcm_contract".equals(entityName)){
                    number = "";
                }else {
                    number = dy.getDataEntity().getDynamicObject("contract").getString("number") + "：";
                }
            }
            if (!isLaborStatus){
                this.addErrorMessage(dy, ResManager.loadKDString("%s仅支持对“用工关系阶段”为“用工进行中”的人员发起续签。",
                        "EmployIsLaborstatusValidator_0",
                        "hr-hlcm-opplugin",
                        number));
            }
        }
    }
}
