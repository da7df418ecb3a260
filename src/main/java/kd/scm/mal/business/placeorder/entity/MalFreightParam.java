/*
 * Serializable freight-calculation input pairing a receiving address with a list of fee goods
 * groups; the list starts empty and grows through addMalFeeGoods.
 */
package kd.scm.mal.business.placeorder.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.scm.mal.business.receipt.entity.MalReceipt;

public class MalFreightParam implements Serializable {

    /**
     * 商品组
     */
    private List<MalFeeGoods> malFeeGoodsList = new ArrayList<>();
    /**
     * 收货地址
     */
    private MalReceipt malReceipt;

    public MalReceipt getMalReceipt() {
        return malReceipt;
    }

    public void setMalReceipt(MalReceipt malReceipt) {
        this.malReceipt = malReceipt;
    }

    /**
     * Appends to whatever list is currently held, including one installed by setMalFeeGoodsList;
     * if null was set there, this call throws NullPointerException.
     */
    public void addMalFeeGoods(MalFeeGoods malFeeGoods) {
        malFeeGoodsList.add(malFeeGoods);
    }

    public List<MalFeeGoods> getMalFeeGoodsList() {
        return malFeeGoodsList;
    }

    public void setMalFeeGoodsList(List<MalFeeGoods> malFeeGoodsList) {
        this.malFeeGoodsList = malFeeGoodsList;
    }

    @Override
    public String toString() {
        return "MalFreightParam{" +
                "malFeeGoodsList=" + malFeeGoodsList +
                ", malReceipt=" + malReceipt +
                '}';
    }
}
