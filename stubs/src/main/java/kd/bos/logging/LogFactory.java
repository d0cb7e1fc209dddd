// Platform stand-in: the log factory; logs go to standard error.
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> clazz) {
        return message -> System.err.println("ERROR " + clazz.getSimpleName() + " - " + message);
    }
}
