// Platform stand-in: the context the validators of one operation share: its key, its options, the
// results so far and the records refused.
package kd.bos.entity.validate;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;

public class ValidateContext {
    private final String operateKey;
    private final OperateOption option;
    private final ValidateResultCollection validateResults = new ValidateResultCollection();
    private final Set<ExtendedDataEntity> refused = Collections.newSetFromMap(new IdentityHashMap<>());

    public ValidateContext(String operateKey, OperateOption option) {
        this.operateKey = operateKey;
        this.option = option;
    }

    public ValidateResultCollection getValidateResults() {
        return validateResults;
    }

    public boolean isRefused(ExtendedDataEntity dataEntity) {
        return refused.contains(dataEntity);
    }

    String getOperateKey() {
        return operateKey;
    }

    OperateOption getOption() {
        return option;
    }

    void refuse(ExtendedDataEntity dataEntity) {
        refused.add(dataEntity);
    }
}
