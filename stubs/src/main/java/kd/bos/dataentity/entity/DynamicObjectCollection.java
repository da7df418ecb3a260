// Stand-in for the host platform's DynamicObjectCollection (kd.bos, not available): the rows of an entry
// (or of a query result) as a list.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private final String entity;
    private final String entry;

    public DynamicObjectCollection() {
        this(null, null);
    }

    public DynamicObjectCollection(String entity, String entry) {
        this.entity = entity;
        this.entry = entry;
    }

    public DynamicObject addNew() {
        DynamicObject row = standin.Store.newRow(entity, entry);
        add(row);
        return row;
    }
}
