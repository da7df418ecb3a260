/*
 * Serializable bean for one category mapping entry: id, number, long number and platform, each
 * stored as set with no checks. The accessors are getPalform and setPalform, so bean-based mapping
 * sees the platform property as palform.
 */
package kd.scm.malcore.domain;

import java.io.Serializable;

/**
 * 商品类目映射（pmm 类目映射服务返回），自营类目与电商平台类目之间
 */
public class PmmCategoryMappingInfo implements Serializable {
    // 类目id
    private Long id;
    private String number;
    private String longNumber;
    // 电商平台
    private String palform;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getLongNumber() {
        return longNumber;
    }

    public void setLongNumber(String longNumber) {
        this.longNumber = longNumber;
    }

    public String getPalform() {
        return palform;
    }

    public void setPalform(String palform) {
        this.palform = palform;
    }
}
