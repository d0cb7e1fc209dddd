// Platform stand-in: a logger.
package kd.bos.logging;

public interface Log {
    void error(String message);
}
