/*
 * Holds fixed indexes for picking one level out of a split address, and its private constructor
 * blocks instantiation.
 */
package kd.scm.mal.common.constant;

/**
 * 商城下单常量
 */
public class MalPlaceOrderConstant {

    /**
     * 完整地址按 "_" 拆分后省、市、区县、乡镇各级所在的下标
     */
    public static final int PROVINCE_INDEX = 0;
    public static final int CITY_INDEX = 1;
    public static final int COUNTY_INDEX = 2;
    public static final int TOWN_INDEX = 3;

    private MalPlaceOrderConstant() {
    }
}
