/*
 * Confirms archiving: it archives every record, then assigns and claims the check-step workflow
 * tasks. The records are split by sign way into electronic and paper lists.
 * ConfirmArchiveValidator checks the records first. The annotation names signway and
 * activityins.id, which the loop reads.
 */
package kd.hr.hlcm.opplugin.contract.sign;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.service.activity.ISignActivity;
import kd.hr.hlcm.business.domian.service.signmgt.ISignManageService;
import kd.hr.hlcm.common.enums.SignTabEnum;
import kd.hr.hlcm.common.enums.SignWayEnum;
import kd.hr.hlcm.opplugin.contract.sign.validator.ConfirmArchiveValidator;
import kd.hr.hlcm.opplugin.prevalidate.AbstractValidateOp;
import kd.hr.hlcm.opplugin.prevalidate.PreValidateOp;
import kd.hr.hlcm.opplugin.prevalidate.ValidatorOp;

/**
 * @Description 确认归档
 */
@ValidatorOp
@PreValidateOp(onPrepareProperties = {"signway", "activityins.id", "contractnumber"})

public class ConfirmArchiveOp extends AbstractValidateOp {
	@Override
	public void onAddValidators(AddValidatorsEventArgs args) {
		args.addValidator(new ConfirmArchiveValidator());
	}

	/**
	 * 1、合同归档
	 * 2、分配及领取工作流任务
	 */
	@Override
	public void afterExecuteOperationTransaction(AfterOperationArgs e) {
		DynamicObject[] dataEntities = e.getDataEntities();
		int length = dataEntities.length;
		List<Long> eActivityInsIds = new ArrayList<>(length);
		List<Long> pActivityInsIds = new ArrayList<>(length);
		// Electronic records go to E_CHECK. Any other sign way goes to P_CHECK.
		Arrays.stream(dataEntities).forEach(dataEntity -> {
			Long activityInsId = dataEntity.getLong("activityins.id");
			String signWay = dataEntity.getString("signway");
			if (HRStringUtils.equals(signWay, SignWayEnum.ELECTRONIC.getCombKey())) {
				eActivityInsIds.add(activityInsId);
			} else {
				pActivityInsIds.add(activityInsId);
			}
		});
		// All records are archived with no filter, unlike CompleteSignOp. Archiving runs before
		// task assignment.
		ISignManageService.getInstance().archiveAfterTransaction(dataEntities);
		// Both calls are made even when one list is empty.
		ISignActivity.getInstance().batchAssignAndConsentTask(eActivityInsIds, SignTabEnum.E_CHECK);
		ISignActivity.getInstance().batchAssignAndConsentTask(pActivityInsIds, SignTabEnum.P_CHECK);
	}
}
