package kd.scm.mal.domain.model.compare;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 同类比价记录中的一个商品
 */
public class ComparePriceInfo implements Serializable {
    private Date compareDate;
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
    private BigDecimal price;
    // 比价单id
    private Long pageId;
    private String remark;
    private String compareResult;
    private String compareDetailShot;

    public void setCompareDate(Date compareDate) {
        this.compareDate = compareDate;
    }

    public void setCompareOrg(Long compareOrg) {
        this.compareOrg = compareOrg;
    }

    public void setComparePerson(Long comparePerson) {
        this.comparePerson = comparePerson;
    }

    public void setComparePersonName(String comparePersonName) {
        this.comparePersonName = comparePersonName;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsNumber(String goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setGoodsPic(String goodsPic) {
        this.goodsPic = goodsPic;
    }

    public void setGoodsUnit(Long goodsUnit) {
        this.goodsUnit = goodsUnit;
    }

    public void setGoodsSource(String goodsSource) {
        this.goodsSource = goodsSource;
    }

    public void setSupplierId(Long supplierId) {
        this.supplierId = supplierId;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setPageId(Long pageId) {
        this.pageId = pageId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCompareResult(String compareResult) {
        this.compareResult = compareResult;
    }

    public void setCompareDetailShot(String compareDetailShot) {
        this.compareDetailShot = compareDetailShot;
    }
}
