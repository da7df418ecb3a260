// Stand-in for the host platform's WithDistinctable (kd.bos, not available): marker for distinct queries.
package kd.bos.orm.query;

public class WithDistinctable {
    private static final WithDistinctable INSTANCE = new WithDistinctable();

    public static WithDistinctable get() {
        return INSTANCE;
    }
}
