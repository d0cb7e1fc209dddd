/*
 * Completes paper signing. CompleteSignValidator is registered to check the records. After the
 * transaction, ISignActivity is asked for the next activity of each record's sign application.
 * Every application is archived unless its next activity is the paper check step, and all activity
 * instance ids are passed to batchAssignAndConsentTask with P_COMP.
 */
package kd.hr.hlcm.opplugin.contract.activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hlcm.business.domian.service.activity.ISignActivity;
import kd.hr.hlcm.business.domian.service.signmgt.ISignManageService;
import kd.hr.hlcm.common.enums.SignTabEnum;
import kd.hr.hlcm.opplugin.contract.activity.validator.CompleteSignValidator;
import kd.hr.hlcm.opplugin.prevalidate.AbstractValidateOp;
import kd.hr.hlcm.opplugin.prevalidate.PreValidateOp;
import kd.hr.hlcm.opplugin.prevalidate.ValidatorOp;

/**
 * 完成签署插件
 */
@PreValidateOp(onPrepareProperties = "signapply.id")
@ValidatorOp(validateIdKey = "signapply.id")
public class CompleteSignOp extends AbstractValidateOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new CompleteSignValidator());
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        // The map keys are the signapply objects, so the loop below takes its archive targets and
        // ids from those keys, not from the operation records.
        Map<DynamicObject, DynamicObject> nextActivityMap = ISignActivity.getInstance().getNextActivityMap(
                Arrays.stream(e.getDataEntities()).map(dataEntity -> dataEntity.getDynamicObject("signapply"))
                        .toArray(DynamicObject[]::new));
        int length = nextActivityMap.size();
        List<Long> activityInsIds = new ArrayList<>(length);
        List<DynamicObject> signBills = new ArrayList<>(length);
        nextActivityMap.forEach((signBill, nextActivity) -> {
            // A missing next activity becomes 0 and is compared with P_CHECK's activity id, so an
            // application with no next step is archived too.
            long nextActivityId = HRObjectUtils.isEmpty(nextActivity) ? 0L : nextActivity.getLong("activity.id");
            if (!Objects.equals(nextActivityId, SignTabEnum.P_CHECK.getActivityId())) {
                signBills.add(signBill);
            }
            // Every key adds its activity instance id, whether or not it was picked for archiving.
            activityInsIds.add(signBill.getLong("activityins.id"));
        });
        ISignManageService.getInstance().archiveAfterTransaction(signBills.toArray(new DynamicObject[0]));
        ISignActivity.getInstance().batchAssignAndConsentTask(activityInsIds, SignTabEnum.P_COMP);
    }
}
