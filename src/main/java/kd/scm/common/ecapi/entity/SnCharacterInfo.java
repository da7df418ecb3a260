/*
 * Pairs a single characteristic value of a Suning sale dimension with the one SKU id that has it,
 * unlike SaleAttrInfo, which maps a value to a set of SKUs.
 */
package kd.scm.common.ecapi.entity;

import java.io.Serializable;

/**
 * 苏宁销售维度下的一个特征值及对应的sku
 */
public class SnCharacterInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String characterValueName;
    private String skuId;

    public String getCharacterValueName() {
        return characterValueName;
    }

    public void setCharacterValueName(String characterValueName) {
        this.characterValueName = characterValueName;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }
}
