// Platform stand-in: the result of an operation: success only when no record was refused.
package kd.bos.entity.operate.result;

import kd.bos.entity.validate.ValidateResultCollection;

public class OperationResult {
    private final boolean success;
    private final ValidateResultCollection validateResult;

    public OperationResult(boolean success, ValidateResultCollection validateResult) {
        this.success = success;
        this.validateResult = validateResult;
    }

    public boolean isSuccess() {
        return success;
    }

    /** 全部消息，以分号连接 */
    public String getMessage() {
        return String.join("; ", validateResult.getMessages());
    }

    public ValidateResultCollection getValidateResult() {
        return validateResult;
    }
}
