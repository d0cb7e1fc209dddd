// Platform stand-in: the base of an operation's validators. The platform hands each validator the
// operation's shared context and the records still in the operation, then calls validate().
package kd.bos.entity.validate;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;

/**
 * 校验器基类
 */
public abstract class AbstractValidator {
    private ValidateContext validateContext;
    private ExtendedDataEntity[] dataEntities;
    private ValidateResult validateResult;

    public abstract void validate();

    public void initialize(ValidateContext validateContext, ExtendedDataEntity[] dataEntities) {
        this.validateContext = validateContext;
        this.dataEntities = dataEntities;
        this.validateResult = null;
    }

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public ValidateContext getValidateContext() {
        return validateContext;
    }

    public String getOperateKey() {
        return validateContext.getOperateKey();
    }

    public OperateOption getOption() {
        return validateContext.getOption();
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        add(dataEntity, message, true);
    }

    public void addFatalErrorMessage(ExtendedDataEntity dataEntity, String message) {
        add(dataEntity, message, true);
    }

    /** 提示信息：不拦截数据 */
    public void addMessage(ExtendedDataEntity dataEntity, String message) {
        add(dataEntity, message, false);
    }

    private void add(ExtendedDataEntity dataEntity, String message, boolean error) {
        if (validateResult == null) {
            validateResult = new ValidateResult();
            validateContext.getValidateResults().add(validateResult);
        }
        validateResult.getAllErrorInfo().add(new OperateErrorInfo(message, error));
        if (error) {
            validateContext.refuse(dataEntity);
        }
    }
}
