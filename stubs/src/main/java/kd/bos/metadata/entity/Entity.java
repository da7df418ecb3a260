// Stand-in for the host platform's metadata Entity (kd.bos, not available): an entity or entry of an entity's metadata.
package kd.bos.metadata.entity;

public abstract class Entity<T, U> {
    private final String key;

    protected Entity(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
