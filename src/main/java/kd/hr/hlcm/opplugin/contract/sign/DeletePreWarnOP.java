/*
 * After sign bills are deleted, updates the sign prewarnings and the persons' start status through
 * SyncStartStatusService. It passes along the deleted records with the fields loaded here.
 */
package kd.hr.hlcm.opplugin.contract.sign;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.business.prewarn.SyncStartStatusService;

/**
 * 签订预警--删除
 */
public class DeletePreWarnOP extends HRDataBaseOp {

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs args) {
		// These fields are loaded so the two service calls can read them from the deleted records.
		List<String> fieldKeys = args.getFieldKeys();
		fieldKeys.add("person");
		fieldKeys.add("handlestatus");
		fieldKeys.add("postype");
		fieldKeys.add("businesstype");
		fieldKeys.add("protocoltype");
        fieldKeys.add("employee");
	}

	@Override
	public void afterExecuteOperationTransaction(AfterOperationArgs args) {
		//同步签订预警及人员启动状态
		DynamicObject[] dataEntities = args.getDataEntities();
		// The prewarnings are updated first, then the hire-person start status, both from the same
		// records.
		SyncStartStatusService.getInstance().deleteSignBillToPreWarn(dataEntities);
		SyncStartStatusService.getInstance().syncHirePersonStartStatus(dataEntities);
	}
}
