/*
 * Refuses bills whose employee already has an in-process contract application: the employee ids of
 * the whole batch go to one repository query, and each bill is checked against the returned ids.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hlcm.business.domian.repository.ContractApplyRepository;

/**
 * 员工存在处理中的合同（协议）申请单时不能提交
 */
public class SubmitExistProcValidator extends AbstractValidator {

    @Override
    public void validate() {
        List<Long> employeeIds = Arrays.stream(getDataEntities())
            .map(dataEntity -> dataEntity.getDataEntity().getLong("employee.id")).collect(Collectors.toList());
        // One query serves the whole batch rather than one per bill; the result is only searched
        // with contains, so its order and any duplicates do not matter.
        List<Long> inProcess = ContractApplyRepository.getInstance().queryExistBill(employeeIds);
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            DynamicObject bill = dataEntity.getDataEntity();
            if (inProcess.contains(bill.getLong("employee.id"))) {
                addErrorMessage(dataEntity, String.format(ResManager.loadKDString("员工%s已有处理中的合同（协议）申请单，不能提交。",
                    "SubmitExistProcValidator_0", "hr-hlcm-opplugin"), bill.getString("employee.empnumber")));
            }
        }
    }
}
