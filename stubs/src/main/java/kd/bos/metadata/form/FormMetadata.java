// Stand-in for the host platform's FormMetadata (kd.bos, not available): the controls of a form, from standin schema.
package kd.bos.metadata.form;

import java.util.List;

public class FormMetadata {
    private final List<ControlAp<?>> items;

    public FormMetadata(List<ControlAp<?>> items) {
        this.items = items;
    }

    public List<ControlAp<?>> getItems() {
        return items;
    }
}
