// Stand-in for the host platform's ControlAp (kd.bos, not available): a control of a form layout.
package kd.bos.metadata.form;

public abstract class ControlAp<T> {
    private final String key;
    private final boolean hidden;

    protected ControlAp(String key, boolean hidden) {
        this.key = key;
        this.hidden = hidden;
    }

    public String getKey() {
        return key;
    }

    public boolean isHidden() {
        return hidden;
    }
}
