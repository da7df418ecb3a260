/*
 * Converts loosely typed values from API answers into Long.
 */
package kd.scm.common.helper.apiconnector.api.util;

import kd.bos.dataentity.utils.StringUtils;

public class Parser {

    /**
     * 数字或数字文本转 Long，空值为 null
     */
    public static Long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value == null || StringUtils.isBlank(value.toString())) {
            return null;
        }
        // Spaces are trimmed, e.g. " 42 " gives 42; non-numeric text throws NumberFormatException.
        return Long.valueOf(value.toString().trim());
    }
}
