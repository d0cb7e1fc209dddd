// Platform stand-in: one message of a validation; an error refuses its record, a warning does not.
package kd.bos.entity.operate.result;

public class OperateErrorInfo {
    private final String message;
    private final boolean error;

    public OperateErrorInfo(String message, boolean error) {
        this.message = message;
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public boolean isError() {
        return error;
    }
}
