// Platform stand-in: runs an operation on records of an entity with the plug-ins and validators
// the metadata binds to its key: onPreparePropertys, onAddValidators, the validators (a record
// with an error leaves the operation), the operation's own action, endOperationTransaction and
// afterExecuteOperationTransaction. The own action: save stores; submit, submiteffect, unsubmit
// and audit set billstatus B, C, A and C, then store; delete removes; any other key does nothing.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ValidateContext;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import standin.DataStore;

/**
 * 操作服务
 */
public class OperationServiceHelper {
    private static final Map<String, String> BILL_STATUS =
        Map.of("submit", "B", "submiteffect", "C", "unsubmit", "A", "audit", "C");

    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities,
        OperateOption option) {
        List<HRDataBaseOp> plugins = new ArrayList<>();
        List<AbstractValidator> validators = new ArrayList<>();
        for (String className : EntityMetadataCache.getDataEntityType(entityNumber).getOperation(operationKey)) {
            Object bound = newInstance(className);
            if (bound instanceof AbstractValidator) {
                validators.add((AbstractValidator) bound);
            } else {
                plugins.add((HRDataBaseOp) bound);
            }
        }
        plugins.forEach(p -> p.setOption(option));
        PreparePropertysEventArgs prepareArgs = new PreparePropertysEventArgs();
        plugins.forEach(p -> p.onPreparePropertys(prepareArgs));
        AddValidatorsEventArgs validatorArgs = new AddValidatorsEventArgs(validators);
        plugins.forEach(p -> p.onAddValidators(validatorArgs));

        ValidateContext context = new ValidateContext(operationKey, option);
        List<ExtendedDataEntity> passed = new ArrayList<>();
        Arrays.stream(dataEntities).forEach(d -> passed.add(new ExtendedDataEntity(d)));
        for (AbstractValidator validator : validators) {
            if (passed.isEmpty()) {
                break;
            }
            validator.initialize(context, passed.toArray(new ExtendedDataEntity[0]));
            validator.validate();
            passed.removeIf(context::isRefused);
        }
        DynamicObject[] records = passed.stream().map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new);
        if (records.length > 0) {
            for (DynamicObject record : records) {
                if ("delete".equals(operationKey)) {
                    DataStore.delete(record);
                } else if ("save".equals(operationKey) || BILL_STATUS.containsKey(operationKey)) {
                    if (BILL_STATUS.containsKey(operationKey)) {
                        record.set("billstatus", BILL_STATUS.get(operationKey));
                    }
                    DataStore.save(record);
                }
            }
            EndOperationTransactionArgs endArgs = new EndOperationTransactionArgs(records);
            plugins.forEach(p -> p.endOperationTransaction(endArgs));
            AfterOperationArgs afterArgs = new AfterOperationArgs(records);
            plugins.forEach(p -> p.afterExecuteOperationTransaction(afterArgs));
        }
        return new OperationResult(records.length == dataEntities.length, context.getValidateResults());
    }

    private static Object newInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + className, e);
        }
    }
}
