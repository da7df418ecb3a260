// Stand-in for the host platform's CardEntryFieldAp (kd.bos, not available): a field of a card entry on a form.
package kd.bos.metadata.form.cardentry;

import kd.bos.metadata.form.ControlAp;

public class CardEntryFieldAp extends ControlAp<CardEntryFieldAp> {
    public CardEntryFieldAp(String key, boolean hidden) {
        super(key, hidden);
    }
}
