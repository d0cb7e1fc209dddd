/*
 * Flags every bill whose employee id occurs on more than one bill of the batch: a first pass
 * counts bills per id, and a second adds an error to each bill of a repeated id, so a duplicated
 * pair yields two errors.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * 同一批单据中同一员工只能有一张单据
 */
public class MuchValueValidator extends AbstractValidator {

    @Override
    public void validate() {
        Map<Long, Long> billCounts = Arrays.stream(getDataEntities())
            .map(dataEntity -> dataEntity.getDataEntity().getLong("employee.id"))
            .collect(Collectors.groupingBy(Function.identity(), Collectors.counting()));
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            // Every id read here was counted in the first pass, so get finds it; employee 11 on
            // bills 1 and 2 gives count 2 and both are flagged.
            if (billCounts.get(dataEntity.getDataEntity().getLong("employee.id")) > 1) {
                addErrorMessage(dataEntity, String.format(ResManager.loadKDString("员工%s在所选单据中存在多张，请只保留1张。",
                    "MuchValueValidator_0", "hr-hlcm-opplugin"), dataEntity.getDataEntity().getString("employee.empnumber")));
            }
        }
    }
}
