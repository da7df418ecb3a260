// Stand-in for the host platform's EntryEntity metadata (kd.bos, not available): an entry with its default row count.
package kd.bos.metadata.entity;

public class EntryEntity extends Entity<Object, Object> {
    private final int defaultRows;

    public EntryEntity(String key, int defaultRows) {
        super(key);
        this.defaultRows = defaultRows;
    }

    public int getDefaultRows() {
        return defaultRows;
    }
}
