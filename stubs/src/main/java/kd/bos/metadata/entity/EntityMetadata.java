// Stand-in for the host platform's EntityMetadata (kd.bos, not available): the entries of an entity, from standin schema.
package kd.bos.metadata.entity;

import java.util.List;

public class EntityMetadata {
    private final List<Entity<?, ?>> entitys;

    public EntityMetadata(List<Entity<?, ?>> entitys) {
        this.entitys = entitys;
    }

    public List<Entity<?, ?>> getEntitys() {
        return entitys;
    }
}
