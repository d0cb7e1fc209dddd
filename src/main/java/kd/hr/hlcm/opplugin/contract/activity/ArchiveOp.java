/*
 * Archives signed contract applications. ArchiveValidator is registered to check the records.
 * After the transaction, every record's sign application is archived through ISignManageService.
 * The activity instance ids are then split by sign way and passed to batchAssignAndConsentTask,
 * electronic ids with E_CHECK and all others with P_CHECK. The annotations ask AbstractValidateOp
 * to load signapply and to validate by signapply.id.
 */
package kd.hr.hlcm.opplugin.contract.activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.service.activity.ISignActivity;
import kd.hr.hlcm.business.domian.service.signmgt.ISignManageService;
import kd.hr.hlcm.common.enums.SignTabEnum;
import kd.hr.hlcm.common.enums.SignWayEnum;
import kd.hr.hlcm.opplugin.contract.activity.validator.ArchiveValidator;
import kd.hr.hlcm.opplugin.prevalidate.AbstractValidateOp;
import kd.hr.hlcm.opplugin.prevalidate.PreValidateOp;
import kd.hr.hlcm.opplugin.prevalidate.ValidatorOp;

/**
 * 归档插件
 */
@PreValidateOp(onPrepareProperties = "signapply")
@ValidatorOp(validateIdKey = "signapply.id")
public class ArchiveOp extends AbstractValidateOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new ArchiveValidator());
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        int length = dataEntities.length;
        List<Long> eActivityInsIds = new ArrayList<>(length);
        List<Long> pActivityInsIds = new ArrayList<>(length);

        // A record whose signapply.signway equals the ELECTRONIC comb key goes to the electronic
        // list, and any other value goes to the paper list, so each record lands in exactly one
        // list.
        Arrays.stream(dataEntities).forEach(dataEntity -> {
            Long activityInsId = dataEntity.getLong("signapply.activityins.id");
            String signWay = dataEntity.getString("signapply.signway");
            if (HRStringUtils.equals(signWay, SignWayEnum.ELECTRONIC.getCombKey())) {
                eActivityInsIds.add(activityInsId);
            } else {
                pActivityInsIds.add(activityInsId);
            }
        });
        ISignManageService service = ISignManageService.getInstance();
        // Archiving covers all records whatever their sign way, and it runs before either task
        // batch.
        service.archiveAfterTransaction(Arrays.stream(dataEntities).map(activity -> activity.getDynamicObject("signapply"))
                .toArray(DynamicObject[]::new));
        // Both calls always run, even with an empty list; for example, three paper records give an
        // empty E_CHECK batch and three ids with P_CHECK.
        ISignActivity.getInstance().batchAssignAndConsentTask(eActivityInsIds, SignTabEnum.E_CHECK);
        ISignActivity.getInstance().batchAssignAndConsentTask(pActivityInsIds, SignTabEnum.P_CHECK);
    }
}
