/*
 * Plain data holder for one order line sent to an e-commerce platform: the goods table id, the
 * platform's SKU code, the ordered quantity and the settlement price, each read and written
 * through a getter and setter pair.
 */
package kd.scm.mal.business.placeorder.entity;

import java.math.BigDecimal;

public class MalXfsSubmitOrderSku {

    /**
     * 商品表id
     */
    private Long goodsId;

    /**
     * 电商平台sku码
     */
    private String skuNo;

    /**
     * 订购数量
     */
    private Integer buyNum;

    /**
     * 结算价格
     */
    private BigDecimal settlePrice;

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public String getSkuNo() {
        return skuNo;
    }

    public void setSkuNo(String skuNo) {
        this.skuNo = skuNo;
    }

    public Integer getBuyNum() {
        return buyNum;
    }

    /**
     * The quantity is a boxed Integer, so null is accepted and returned unchanged; callers that
     * unbox it must handle that case.
     */
    public void setBuyNum(Integer buyNum) {
        this.buyNum = buyNum;
    }

    public BigDecimal getSettlePrice() {
        return settlePrice;
    }

    public void setSettlePrice(BigDecimal settlePrice) {
        this.settlePrice = settlePrice;
    }
}
