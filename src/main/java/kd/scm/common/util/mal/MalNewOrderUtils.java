/*
 * Tells whether a business type is a goods type by reading its isgoods flag.
 */
package kd.scm.common.util.mal;

import kd.bos.dataentity.entity.DynamicObject;

public class MalNewOrderUtils {

    /**
     * 是否商品类业务类型（业务类型的 isgoods 标识）
     */
    public static boolean checkIsGoodsBizType(DynamicObject bizType) {
        return bizType.getBoolean("isgoods");
    }
}
