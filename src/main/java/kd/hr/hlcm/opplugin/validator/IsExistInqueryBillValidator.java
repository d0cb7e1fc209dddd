/*
 * Rejects records whose employee appears in the id list returned by the repository's
 * employee-and-status query, with one error per such record. The employee ids of the whole batch
 * go to the repository in a single call. Each record is then checked against the returned list, so
 * there is no query per record.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hlcm.business.domian.repository.RenewInqueryRepository;

/**
 * @title: 创建问询单据时，先校验当前人员是否已存在生效的问询单据。
 */
public class IsExistInqueryBillValidator extends AbstractValidator {

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();

        String entityName = dataEntities[0].getDataEntity().getDynamicObjectType().getName();

        // Duplicate ids in the batch are passed on as they are, since the result is used only for
        // membership tests.
        List<Long> employeeIds = Arrays.stream(dataEntities).map(dataEntity -> dataEntity.getDataEntity().getLong("employee_id")).collect(Collectors.toList());
        List<Long> inqueryEmpIds = RenewInqueryRepository.getInstance().queryByEmpIdAndStatus(employeeIds);

        for (ExtendedDataEntity dy : this.getDataEntities()){

            long empId = dy.getDataEntity().getLong("employee_id");
            boolean existInqueryData = inqueryEmpIds.contains(empId);
            String number = "";
            // The contract number prefix is added only in multi-record batches of linked records.
            if(dataEntities.length != 1){
                if ("hlcm_contract".equals(entityName)){
                    number = "";
                }else {
                    number = dy.getDataEntity().getDynamicObject("contract").getString("number") + "：";
                }
            }
            if (existInqueryData){
                this.addErrorMessage(dy, ResManager.loadKDString("%s已存在生效中的问询单。",
                        "IsExistInqueryBillValidator_0",
                        "hr-hlcm-opplugin",
                        number));
            }

        }
    }
}
