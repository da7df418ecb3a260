/*
 * Serializable mutable bean for one goods line in a price comparison. It holds who compared and
 * when, which goods with its details and supplier, its price, the comparison result and a detail
 * snapshot. Every field is read and written only through plain getters and setters, with no
 * validation or derived values.
 */
package kd.scm.mal.domain.model.compare;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 同类比价记录中的一个商品
 */
public class ComparePriceInfo implements Serializable {
    /**
     * The comparison time is a java.util.Date, which is mutable, and the getter and setter hand
     * over the same object.
     */
    private Date compareDate;
    /**
     * Organization, person, goods, unit and supplier are boxed Long values, so each one is null
     * until set rather than 0. The person's name is kept as separate text next to comparePerson.
     */
    private Long compareOrg;
    private Long comparePerson;
    private String comparePersonName;
    private Long goodsId;
    private String goodsName;
    private String goodsNumber;
    private String goodsDesc;
    private String goodsPic;
    private Long goodsUnit;
    private String goodsSource;
    private Long supplierId;
    /**
     * Price is a BigDecimal, so equality depends on scale: 10.0 and 10.00 are not equals, though
     * compareTo returns 0. Compare prices with compareTo.
     */
    private BigDecimal price;
    // 比价单id
    private Long pageId;
    private String remark;
    /**
     * The result and the detail snapshot are held as plain strings, and no format is enforced
     * here.
     */
    private String compareResult;
    private String compareDetailShot;

    public Date getCompareDate() {
        return compareDate;
    }

    public void setCompareDate(Date compareDate) {
        this.compareDate = compareDate;
    }

    public Long getCompareOrg() {
        return compareOrg;
    }

    public void setCompareOrg(Long compareOrg) {
        this.compareOrg = compareOrg;
    }

    public Long getComparePerson() {
        return comparePerson;
    }

    public void setComparePerson(Long comparePerson) {
        this.comparePerson = comparePerson;
    }

    public String getComparePersonName() {
        return comparePersonName;
    }

    public void setComparePersonName(String comparePersonName) {
        this.comparePersonName = comparePersonName;
    }

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(String goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public void setGoodsPic(String goodsPic) {
        this.goodsPic = goodsPic;
    }

    public Long getGoodsUnit() {
        return goodsUnit;
    }

    public void setGoodsUnit(Long goodsUnit) {
        this.goodsUnit = goodsUnit;
    }

    public String getGoodsSource() {
        return goodsSource;
    }

    public void setGoodsSource(String goodsSource) {
        this.goodsSource = goodsSource;
    }

    public Long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Long supplierId) {
        this.supplierId = supplierId;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public Long getPageId() {
        return pageId;
    }

    public void setPageId(Long pageId) {
        this.pageId = pageId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCompareResult() {
        return compareResult;
    }

    public void setCompareResult(String compareResult) {
        this.compareResult = compareResult;
    }

    public String getCompareDetailShot() {
        return compareDetailShot;
    }

    public void setCompareDetailShot(String compareDetailShot) {
        this.compareDetailShot = compareDetailShot;
    }
}
