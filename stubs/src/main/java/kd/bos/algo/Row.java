// Stand-in for the host platform's Row (kd.bos, not available): one row of a DataSet.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Date;

public interface Row {
    String getString(String field);

    Long getLong(String field);

    Long getLong(int index);

    BigDecimal getBigDecimal(String field);

    Date getDate(String field);
}
