// Stand-in for the host platform's MainEntityType (kd.bos, not available): an entity of standin.Schema.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;

import standin.Schema;

public class MainEntityType {
    private final String name;

    public MainEntityType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Field names of the header (entryKey null) or of an entry, as the schema lists them. */
    public List<String> getFieldNames(String entryKey) {
        return new ArrayList<>(Schema.fields(name, entryKey).keySet());
    }
}
