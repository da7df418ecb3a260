/*
 * A Suning sale dimension as bound by EcApiUtil.getSnSimilarSku: the dimension name plus one
 * SnCharacterInfo for each value.
 */
package kd.scm.common.ecapi.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 苏宁相似商品的一个销售维度
 */
public class SnGoodsInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String saleName;
    /**
     * JSON binding matches response keys to this property name, so renaming it changes what fills
     * it.
     */
    private List<SnCharacterInfo> snCharacterInfo;

    public String getSaleName() {
        return saleName;
    }

    public void setSaleName(String saleName) {
        this.saleName = saleName;
    }

    public List<SnCharacterInfo> getSnCharacterInfo() {
        return snCharacterInfo;
    }

    public void setSnCharacterInfo(List<SnCharacterInfo> snCharacterInfo) {
        this.snCharacterInfo = snCharacterInfo;
    }
}
