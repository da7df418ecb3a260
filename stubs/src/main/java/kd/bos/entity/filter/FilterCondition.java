// Stand-in for the host platform's FilterCondition (kd.bos, not available): a saved list filter, as stored in a
// tab's "filter_tag". JSON format (the plainest one):
//   {"rows": [{"field": "billstatus", "op": "=", "value": "C"},
//             {"logic": "or", "field": "entryentity.goods", "op": "in", "value": [1, 2]}]}
// Rows combine left to right with their "logic" ("and" when absent; ignored on the first row); "op" is any QFilter
// operator; dates are given as "yyyy-MM-dd[ HH:mm:ss]" text.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilterCondition {
    private List<Map<String, Object>> rows = new ArrayList<>();

    public List<Map<String, Object>> getRows() {
        return rows;
    }

    public void setRows(List<Map<String, Object>> rows) {
        this.rows = rows;
    }
}
