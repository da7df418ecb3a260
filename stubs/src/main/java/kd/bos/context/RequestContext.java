// Stand-in for the host platform's RequestContext (kd.bos, not available): the current user, org and trace id,
// set by standin.HostRunner or a test through set(...).
package kd.bos.context;

public class RequestContext {
    private static RequestContext current = new RequestContext(0L, 0L);
    private final long userId;
    private final long orgId;
    private final String traceId;

    public RequestContext(long userId, long orgId) {
        this.userId = userId;
        this.orgId = orgId;
        this.traceId = Long.toHexString(System.nanoTime());
    }

    public static RequestContext get() {
        return current;
    }

    public static void set(RequestContext context) {
        current = context;
    }

    public long getCurrUserId() {
        return userId;
    }

    public String getUserId() {
        return String.valueOf(userId);
    }

    public long getOrgId() {
        return orgId;
    }

    public String getTraceId() {
        return traceId;
    }
}
