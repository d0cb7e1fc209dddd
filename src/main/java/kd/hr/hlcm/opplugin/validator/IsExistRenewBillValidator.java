/*
 * Rejects every data entity whose "employee_id" already has an in-progress contract (agreement)
 * application. All employee ids are looked up in one batched repository call, and each entity is
 * then checked against the returned id list. It assumes at least one data entity, because the
 * entity type name is read from the first one.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hlcm.business.domian.repository.ContractApplyRepository;

/**
 * 是否存在进行中的合同（协议）申请单校验器
 */
public class IsExistRenewBillValidator extends AbstractValidator {

	@Override
	public void validate() {
		ExtendedDataEntity[] dataEntities = this.getDataEntities();
		String entityName = dataEntities[0].getDataEntity().getDynamicObjectType().getName();
		List<Long> employeeIds = Arrays.stream(dataEntities)
				.map(dy -> dy.getDataEntity().getLong("employee_id"))
				.collect(Collectors.toList());
		List<Long> empIds = ContractApplyRepository.getInstance().queryExistBill(employeeIds);
		for (ExtendedDataEntity dy : this.getDataEntities()) {
			long empId = dy.getDataEntity().getLong("employee_id");
			final boolean existBill = empIds.contains(empId);
			String number = "";
			// A contract-number prefix is added only for a batch of two or more entities that are
			// not of type "hlcm_contract", so the message shows which row failed. For a single
			// entity, or for "hlcm_contract", %s becomes the empty string.
			if (dataEntities.length != 1) {
				number = "hlcm_contract".equals(entityName) ? "" : (dy.getDataEntity().getDynamicObject("contract").getString("number") + "：");
			}
			// 校验员工是否存在进行中的合同（协议）申请
			if (existBill) {
				this.addErrorMessage(dy, ResManager.loadKDString("%s已存在进行中的合同（协议）申请。",
						"IsExistRenewBillValidator_0", "hr-hlcm-opplugin", number));
			}
		}

	}
}
