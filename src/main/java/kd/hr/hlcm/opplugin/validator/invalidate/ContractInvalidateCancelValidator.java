/*
 * Rejects the "cancelinvalidate" operation for each selected record whose handlestatus is not
 * TOBE, or whose status is TOBE but whose initdatasource is CANCEL_APPLY or TERMINAL_APPLY. Each
 * failing row gets a fatal error on its own entity, so in one batch some rows can fail while
 * others pass.
 */
package kd.hr.hlcm.opplugin.validator.invalidate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.common.enums.ContInvalidHandleStatusEnum;
import kd.hr.hlcm.common.enums.InitDataSourceEnum;

public class ContractInvalidateCancelValidator extends AbstractValidator {

    /**
     * The Validate method.
     */
    @Override
    public void validate() {
        // 有校验错误则跳出
        if (getValidateContext().getValidateResults().getValidateErrors().size() > 0) {
            // This validator adds nothing once an earlier validator in the same context has
            // already recorded an error.
            return;
        }
        String operateKey = this.getOperateKey();
        // Any other operation key leaves this validator with nothing to check.
        if ("cancelinvalidate".equals(operateKey)) {//撤销
            ExtendedDataEntity[] dataEntities = this.getDataEntities();
            for (ExtendedDataEntity dataEntity : dataEntities) {
                DynamicObject record = dataEntity.getDataEntity();
                // A row that fails this status test skips the data-source test below, so it gets
                // at most one message from this validator.
                if (!HRStringUtils.equals(record.getString("handlestatus"), ContInvalidHandleStatusEnum.TOBE.getValue())) {
                    // 数据状态必须是“待签署”的数据才可作废。
                    String errorMsg = ResManager
                        .loadKDString("{0}（{1}）：“待签署”的数据才可作废。", "ContractInvalidateCancelValidator_0",
                            "hr-hlcm-opplugin", record.getString("contractsource.name"), record.getString("contractsource.empnumber"));
                    addFatalErrorMessage(dataEntity, errorMsg);
                } else {
                    // 数据来源为终止申请或解除申请时提示错误
                    String dataSource = record.getString("initdatasource");
                    // Only a TOBE row reaches this test, and it fails when its source equals
                    // either enum value; every other source passes.
                    if (HRStringUtils.equals(dataSource, InitDataSourceEnum.CANCEL_APPLY.getValue())
                        || HRStringUtils.equals(dataSource, InitDataSourceEnum.TERMINAL_APPLY.getValue())) {
                        String errorMsg = ResManager
                            .loadKDString("{0}（{1}）：数据来源为“终止申请、解除申请、”的才可作废。", "ContractInvalidateCancelValidator_1",
                                "hr-hlcm-opplugin", record.getString("contractsource.name"), record.getString("contractsource.empnumber"));
                        addFatalErrorMessage(dataEntity, errorMsg);
                    }
                }
            }
        }
    }

}
