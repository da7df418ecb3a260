package kd.scm.malcore.domain;

import java.io.Serializable;

/**
 * 商品阶梯价
 */
public class LadderPriceInfo implements Serializable {
}
