// Platform stand-in: the business exception a plug-in throws to fail an operation with a message.
package kd.bos.exception;

/**
 * 业务异常
 */
public class KDBizException extends RuntimeException {
    public KDBizException(String message) {
        super(message);
    }
}
