/*
 * Base for validators that check one sign bill per operation row. validate reads the id field name
 * that the operation plugin passes, loads all referenced sign bills in one query, and hands each
 * row together with its bill to the subclass's per-row check. The bill number, status, sign way,
 * activity instance and contract number are the fields loaded for subclasses.
 */
package kd.hr.hlcm.opplugin.contract.sign.validator;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hlcm.opplugin.prevalidate.AbstractValidateOp;

/**
 * 签署单据校验基类：按操作的校验 id 字段取每条数据对应的签署单据
 */
public abstract class AbstractSignBillValidator extends AbstractValidator {

    @Override
    public void validate() {
        // Falls back to "id" when the operation set no key, so each row's own id is then taken as
        // the sign bill id.
        String idKey = getOption().getVariableValue(AbstractValidateOp.VALIDATE_ID_KEY, "id");
        ExtendedDataEntity[] dataEntities = getDataEntities();
        List<Long> signBillIds = Arrays.stream(dataEntities)
            .map(dataEntity -> dataEntity.getDataEntity().getLong(idKey)).collect(Collectors.toList());
        Map<Long, DynamicObject> signBills = Arrays.stream(new HRBaseServiceHelper("hlcm_contractapplybase")
                .query("billno,billstatus,signway,activityins,contractnumber",
                    new QFilter("id", "in", signBillIds).toArray()))
            .collect(Collectors.toMap(signBill -> signBill.getLong("id"), signBill -> signBill));
        for (ExtendedDataEntity dataEntity : dataEntities) {
            // Bills are matched back to rows by id; a row whose id matches no stored bill gets
            // null here.
            validate(dataEntity, signBills.get(dataEntity.getDataEntity().getLong(idKey)));
        }
    }

    protected abstract void validate(ExtendedDataEntity dataEntity, DynamicObject signBill);
}
