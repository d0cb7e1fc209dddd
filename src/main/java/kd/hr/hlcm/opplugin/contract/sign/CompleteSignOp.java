/*
 * Runs after the complete-sign operation. It archives the bills whose next activity is not the
 * paper check step, then assigns and claims the P_COMP task for every bill. getNextActivityMap
 * pairs each bill with its next activity, and the loop fills both lists from that map. Bills
 * headed for P_CHECK are archived later by the confirm-archive operation.
 */
package kd.hr.hlcm.opplugin.contract.sign;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hlcm.business.domian.service.activity.ISignActivity;
import kd.hr.hlcm.business.domian.service.signmgt.ISignManageService;
import kd.hr.hlcm.common.enums.SignTabEnum;
import kd.hr.hlcm.opplugin.contract.sign.validator.CompleteSignValidator;
import kd.hr.hlcm.opplugin.prevalidate.AbstractValidateOp;
import kd.hr.hlcm.opplugin.prevalidate.ValidatorOp;

/**
 * @Description 签订完成
 */
@ValidatorOp
public class CompleteSignOp extends AbstractValidateOp {
	@Override
	public void onAddValidators(AddValidatorsEventArgs args) {
		args.addValidator(new CompleteSignValidator());
	}

	/**
	 * 1.下一环节不是确认归档的单据生成合同归档
	 * 2.分配及领取工作流任务
	 */
	@Override
	public void afterExecuteOperationTransaction(AfterOperationArgs e) {
		Map<DynamicObject, DynamicObject> nextActivityMap =
				ISignActivity.getInstance().getNextActivityMap(e.getDataEntities());
		int size = nextActivityMap.size();
		List<Long> activityInsIds = new ArrayList<>(size);
		List<DynamicObject> signBills = new ArrayList<>(size);
		nextActivityMap.forEach((signBill, nextActivity) -> {
			// A missing next activity maps to 0, which is then compared like any other activity
			// id.
			long nextActivityId =
					HRObjectUtils.isEmpty(nextActivity) ? 0L : nextActivity.getLong("activity.id");
			// Bills whose next step is P_CHECK are left out of archiving here.
			if (!Objects.equals(nextActivityId, SignTabEnum.P_CHECK.getActivityId())) {
				signBills.add(signBill);
			}
			// Every bill's activity instance is collected, whether or not it was archived.
			activityInsIds.add(signBill.getLong("activityins.id"));
		});
		ISignManageService.getInstance().archiveAfterTransaction(signBills.toArray(new DynamicObject[0]));
		// All bills use P_COMP, whatever their sign way.
		ISignActivity.getInstance().batchAssignAndConsentTask(activityInsIds, SignTabEnum.P_COMP);
	}
}
