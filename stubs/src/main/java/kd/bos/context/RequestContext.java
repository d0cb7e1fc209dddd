// Platform stand-in: the request context, holding the current user; the runner sets it per step.
package kd.bos.context;

/**
 * 请求上下文
 */
public class RequestContext {
    private static final RequestContext CURRENT = new RequestContext();
    private long currUserId;

    public static RequestContext get() {
        return CURRENT;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }
}
