/*
 * Assigns and claims workflow tasks after the begin-sign operation, for records whose activity is
 * one of the two begin activities. BeginSignValidator checks the records first. Records at any
 * other activity are skipped. The matching records are split by sign way so each group is
 * processed under its own begin tab.
 */
package kd.hr.hlcm.opplugin.contract.sign;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.service.activity.ISignActivity;
import kd.hr.hlcm.common.enums.SignTabEnum;
import kd.hr.hlcm.common.enums.SignWayEnum;
import kd.hr.hlcm.opplugin.contract.sign.validator.BeginSignValidator;
import kd.hr.hlcm.opplugin.prevalidate.AbstractValidateOp;
import kd.hr.hlcm.opplugin.prevalidate.ValidatorOp;

@ValidatorOp
public class BeginSignOp extends AbstractValidateOp {
	@Override
	public void onAddValidators(AddValidatorsEventArgs args) {
		args.addValidator(new BeginSignValidator());
	}

	/**
	 * 分配及领取工作流任务
	 */
	@Override
	public void afterExecuteOperationTransaction(AfterOperationArgs e) {
		// Only records whose current activity id equals the P_BEGIN or E_BEGIN activity id are
		// kept.
		List<DynamicObject> dataEntities = Arrays.stream(e.getDataEntities())
				.filter(dataEntity -> SignTabEnum.P_BEGIN.getActivityId().equals(dataEntity.getLong("activityins.activity.id"))||
						SignTabEnum.E_BEGIN.getActivityId().equals(dataEntity.getLong("activityins.activity.id")))
				.collect(Collectors.toList());
		int size = dataEntities.size();
		// The method returns early when no record is at a begin activity, so no task calls are
		// made.
		if (size == 0) return;
		List<Long> eActivityInsIds = new ArrayList<>(size);
		List<Long> pActivityInsIds = new ArrayList<>(size);
		dataEntities.forEach(dataEntity -> {
			Long activityInsId = dataEntity.getLong("activityins.id");
			String signWay = dataEntity.getString("signway");
			// Electronic sign way goes to E_BEGIN. Any other value goes to the paper list under
			// P_BEGIN.
			if (HRStringUtils.equals(signWay, SignWayEnum.ELECTRONIC.getCombKey())) {
				eActivityInsIds.add(activityInsId);
			} else {
				pActivityInsIds.add(activityInsId);
			}
		});
		// Both calls are made even when one of the lists is empty.
		ISignActivity.getInstance().batchAssignAndConsentTask(eActivityInsIds, SignTabEnum.E_BEGIN);
		ISignActivity.getInstance().batchAssignAndConsentTask(pActivityInsIds, SignTabEnum.P_BEGIN);
	}
}
