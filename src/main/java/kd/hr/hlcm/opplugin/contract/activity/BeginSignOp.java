/*
 * Starts the signing step for contract applications. BeginSignValidator is registered to check the
 * records. After the transaction, only records whose activity instance task status is in the to-do
 * list are kept. Their activity instance ids are split by sign way and handed to
 * batchAssignAndConsentTask, with E_BEGIN for electronic and P_BEGIN otherwise. The annotation
 * preloads signapply and activityins.taskstatus so the filter and the split can read them.
 */
package kd.hr.hlcm.opplugin.contract.activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.service.activity.ISignActivity;
import kd.hr.hlcm.common.enums.ActivityTaskStatusEnum;
import kd.hr.hlcm.common.enums.SignTabEnum;
import kd.hr.hlcm.common.enums.SignWayEnum;
import kd.hr.hlcm.opplugin.contract.activity.validator.BeginSignValidator;
import kd.hr.hlcm.opplugin.prevalidate.AbstractValidateOp;
import kd.hr.hlcm.opplugin.prevalidate.PreValidateOp;
import kd.hr.hlcm.opplugin.prevalidate.ValidatorOp;

/**
 * 签署插件
 */
@PreValidateOp(onPrepareProperties = {"signapply", "activityins.taskstatus"})
@ValidatorOp(validateIdKey = "signapply.id")
public class BeginSignOp extends AbstractValidateOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new BeginSignValidator());
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        // Records whose status is no longer to-do are dropped here, so running the operation again
        // on them does not reach the task calls.
        List<DynamicObject> dataEntities = Arrays.stream(e.getDataEntities())
                .filter(dataEntity -> ActivityTaskStatusEnum.getToDoStatusList()
                        .contains(dataEntity.getString("activityins.taskstatus")))
                .collect(Collectors.toList());
        int length = dataEntities.size();
        // With no to-do records nothing is called at all, while after the split one of the two
        // groups may still be empty.
        if (length == 0) {
            return;
        }
        List<Long> eActivityInsIds = new ArrayList<>(length);
        List<Long> pActivityInsIds = new ArrayList<>(length);
        dataEntities.forEach(dataEntity -> {
            Long activityInsId = dataEntity.getLong("activityins.id");
            String signWay = dataEntity.getString("signapply.signway");
            // Example: two electronic records and one paper record give two ids with E_BEGIN and
            // one id with P_BEGIN.
            if (HRStringUtils.equals(signWay, SignWayEnum.ELECTRONIC.getCombKey())) {
                eActivityInsIds.add(activityInsId);
            } else {
                pActivityInsIds.add(activityInsId);
            }
        });
        ISignActivity.getInstance().batchAssignAndConsentTask(eActivityInsIds, SignTabEnum.E_BEGIN);
        ISignActivity.getInstance().batchAssignAndConsentTask(pActivityInsIds, SignTabEnum.P_BEGIN);
    }
}
