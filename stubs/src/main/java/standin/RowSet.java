// Stand-in only: the DataSet of the host platform stand-in, over flat query rows.
package standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;

public class RowSet implements DataSet {
    private final List<Row> rows = new ArrayList<>();
    private int cursor;

    public RowSet(List<DynamicObject> objects) {
        for (DynamicObject o : objects) {
            rows.add(new ObjectRow(o));
        }
    }

    public Iterator<Row> iterator() {
        return rows.iterator();
    }

    public boolean hasNext() {
        return cursor < rows.size();
    }

    public Row next() {
        return rows.get(cursor++);
    }

    public void close() {
        rows.clear();
    }

    private static class ObjectRow implements Row {
        private final DynamicObject o;

        ObjectRow(DynamicObject o) {
            this.o = o;
        }

        public String getString(String field) {
            return o.getString(field);
        }

        public Long getLong(String field) {
            return o.get(field) == null ? null : o.getLong(field);
        }

        public Long getLong(int index) {
            return getLong(new ArrayList<>(o.getValues().keySet()).get(index));
        }

        public BigDecimal getBigDecimal(String field) {
            return o.getBigDecimal(field);
        }

        public Date getDate(String field) {
            return o.getDate(field);
        }
    }
}
