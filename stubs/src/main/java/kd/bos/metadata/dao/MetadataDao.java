// Stand-in for the host platform's MetadataDao (kd.bos, not available): runtime metadata built from the "forms" facts
// of standin.Schema (entry default rows, card-entry fields). The id of a metadata is its number.
package kd.bos.metadata.dao;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.metadata.entity.Entity;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.EntryEntity;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.cardentry.CardEntryFieldAp;
import standin.Schema;

public class MetadataDao {
    public static String getIdByNumber(String number, MetaCategory category) {
        return Schema.form(number) != null ? number : null;
    }

    public static Object readRuntimeMeta(String id, MetaCategory category) {
        JSONObject form = Schema.form(id) == null ? new JSONObject() : Schema.form(id);
        if (category == MetaCategory.Form) {
            List<ControlAp<?>> items = new ArrayList<>();
            JSONArray fields = form.getJSONArray("cardEntryFields");
            for (int i = 0; fields != null && i < fields.size(); i++) {
                items.add(new CardEntryFieldAp(fields.getJSONObject(i).getString("key"), fields.getJSONObject(i).getBooleanValue("hidden")));
            }
            return new FormMetadata(items);
        }
        List<Entity<?, ?>> entitys = new ArrayList<>();
        JSONObject rows = form.getJSONObject("entries") == null ? new JSONObject() : form.getJSONObject("entries");
        for (String entry : rows.keySet()) {
            entitys.add(new EntryEntity(entry, rows.getJSONObject(entry).getIntValue("defaultRows")));
        }
        return new EntityMetadata(entitys);
    }
}
