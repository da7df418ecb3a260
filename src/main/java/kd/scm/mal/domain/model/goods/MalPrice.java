/*
 * Carries the price data of one goods item: the pre-tax sale price, tax-inclusive price, shop
 * price, tax rate and its id, and update time, plus optional ladder and comparison price lists.
 * The static batchInstance groups init params by platform and asks each platform's
 * MalProductService, from MalBusinessFactory, for prices. It merges the results into one map whose
 * keys are then treated as goods ids. If the first param carries a compare id, it then attaches
 * comparison records to each price. The deprecated batchInstanceOfGoodsId overloads build
 * single-unit params for the default address and an org, then go through batchInstance.
 */
package kd.scm.mal.domain.model.goods;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.scm.mal.business.factory.MalBusinessFactory;
import kd.scm.mal.business.product.service.MalProductService;
import kd.scm.mal.common.util.MalAddressUtil;
import kd.scm.mal.common.util.MalProductUtil;
import kd.scm.mal.domain.model.MalEntity;
import kd.scm.mal.domain.model.compare.ComparePriceInfo;
import kd.scm.mal.domain.service.impl.MalCompareService;
import kd.scm.malcore.domain.LadderPriceInfo;

public class MalPrice extends MalEntity {

    /**
     * @deprecated 尽量不要使用请使用带参静态方法
     */
    @Deprecated
    protected final static MalPrice EMPTY_PRICE = new MalPrice("", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, 0L, null);

    // 商品id
    private String goodsId;
    //sku信息
    private String sku;
    //实际售价
    private BigDecimal price;
    // 含税价
    private BigDecimal taxprice;
    //商城价
    private BigDecimal shopprice;
    // 购物车价格和含税价格的差额
    @Deprecated
    private BigDecimal priceChange;
    // 税率
    private BigDecimal taxrate;
    //税率id
    private Long taxrateId;
    //价格更新时间
    private Date modifytime;
    //预估数量
    @Deprecated
    private BigDecimal qty;
    //单品所属的组织
    private Long orgId;

    /**
     * Only stored and handed back by its setter and getter; nothing in this class reads it when
     * pricing.
     */
    @Deprecated
    private Map<BigDecimal, BigDecimal> ladderPriceRange;

    /** 阶梯价格信息 */
    private List<LadderPriceInfo> ladderPriceInfos;
    /** 同类比价信息 */
    private List<ComparePriceInfo> comparePrices;

    public List<ComparePriceInfo> getComparePrices() {
        return comparePrices;
    }

    public void setComparePrices(List<ComparePriceInfo> comparePrice) {
        this.comparePrices = comparePrice;
    }

    private MalPrice() {
    }

    /**
     * The second argument is the tax-inclusive price and the third the pre-tax price, the reverse
     * of field order. sku, orgId and both lists stay null until their setters run, and priceChange
     * starts at zero.
     */
    public MalPrice(String goodsId, BigDecimal taxprice, BigDecimal price, BigDecimal shopprice, BigDecimal taxrate,
                    Long taxrateId, Date modifytime) {
        this.goodsId = goodsId;
        this.taxprice = taxprice;
        this.priceChange = BigDecimal.ZERO;
        this.price = price;
        this.shopprice = shopprice;
        this.taxrate = taxrate;
        this.taxrateId = taxrateId;
        this.modifytime = modifytime;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public BigDecimal getPrice() {
        return price;
    }

    /**
     * 代码结构优化类
     */
    @Deprecated
    public BigDecimal getEcPrice() {
        return shopprice;
    }

    /**
     * 代码结构优化类
     */
    @Deprecated
    public void setEcPrice(BigDecimal ecPrice) {
        this.shopprice = ecPrice;
    }

    public BigDecimal getShopprice() {
        return shopprice;
    }

    public BigDecimal getTaxrate() {
        // A missing tax rate reads as zero so callers can do arithmetic on it; the other getters
        // return null as stored.
        return taxrate == null ? BigDecimal.ZERO : taxrate;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public BigDecimal getTaxprice() {
        return taxprice;
    }

    public Date getModifytime() {
        return modifytime;
    }

    public Long getTaxrateId() {
        return taxrateId;
    }

    public Map<BigDecimal, BigDecimal> getLadderPriceRange() {
        return ladderPriceRange;
    }

    public void setLadderPriceRange(Map<BigDecimal, BigDecimal> ladderPriceRange) {
        this.ladderPriceRange = ladderPriceRange;
    }

    /**
     * 计算购物车商品含税价和商品含税价的差额，同时返回计算结果
     *
     * @param cartPrice 购物车中封装的含税价
     * @return 差额
     */
    @Deprecated
    public BigDecimal priceChange(BigDecimal cartPrice) {
        // Positive when the item's current tax price is above the cart's, e.g. tax price 105 and
        // cart price 100 give 5. The result is also kept for getPriceChange. A null taxprice or
        // cartPrice throws NullPointerException.
        this.priceChange = getTaxprice().subtract(cartPrice);
        return priceChange;
    }

    /**
     * 获取购物车含税价格和商品含税价格的改变量
     * 代码结构优化类
     *
     * @return 改变量
     */
    @Deprecated
    public BigDecimal getPriceChange() {
        return this.priceChange;
    }

    public List<LadderPriceInfo> getLadderPriceInfos() {
        return ladderPriceInfos;
    }

    public void setLadderPriceInfos(List<LadderPriceInfo> ladderPriceInfos) {
        this.ladderPriceInfos = ladderPriceInfos;
    }

    /**
     * 根据商品id批量获取基本价
     *
     * @param goodsIds 商品id
     * @param orgId    当前组织
     * @return 基本价
     */
    @Deprecated
    protected static Map<Long, MalPrice> batchInstanceOfGoodsId(List<Long> goodsIds, long orgId) {
        List<MalMatGoodsInitParam> malMatGoodsInitParams = new ArrayList<>(goodsIds.size());
        // Each goods id's platform is looked up so that batchInstance can route its param to that
        // platform's service.
        Map<Long, String> goodsId2PlatformMap = MalProductUtil.getGoodsId2PlatformMap(goodsIds);
        // Objects.toString with a null default yields null, not the text "null", when there is no
        // default division.
        String addressId = Objects.toString(MalAddressUtil.getDefaultAdmindivisionId(), null);
        for (Long goodsId : goodsIds) {
            // Quantity one, so the result is the price for a single unit.
            malMatGoodsInitParams.add(MalMatGoodsInitParam.buildGeneralParam(goodsId, goodsId2PlatformMap.get(goodsId),
                    BigDecimal.ONE, addressId, orgId));
        }
        return batchInstance(malMatGoodsInitParams);
    }

    /**
     * 根据商品id批量获取基本价
     *
     * @param goodsIds 商品id
     * @return 基本价
     */
    @Deprecated
    protected static Map<Long, MalPrice> batchInstanceOfGoodsId(List<Long> goodsIds) {
        // Takes the org from the current request context.
        final long orgId = RequestContext.get().getOrgId();
        return batchInstanceOfGoodsId(goodsIds, orgId);
    }

    /**
     * @param malMatGoodsInitParams 参与价格计算的信息
     * @return 计算完成的价格计划
     */
    public static Map<Long, MalPrice> batchInstance(List<MalMatGoodsInitParam> malMatGoodsInitParams) {
        // Capacity is four times the param count, e.g. 10 params give 40.
        Map<Long, MalPrice> res = new HashMap<>(malMatGoodsInitParams.size() << 2);
        Map<String, List<MalMatGoodsInitParam>> platform2InitParamMap = new HashMap<>(malMatGoodsInitParams.size());
        for (MalMatGoodsInitParam malMatGoodsInitParam : malMatGoodsInitParams) {
            // getOrDefault hands back a new list for a platform seen for the first time. The put
            // below is what stores that list; for a known platform it re-puts the same list.
            List<MalMatGoodsInitParam> matGoodsInitParamList = platform2InitParamMap.getOrDefault(malMatGoodsInitParam.getPlatform(), new ArrayList<>());
            matGoodsInitParamList.add(malMatGoodsInitParam);
            platform2InitParamMap.put(malMatGoodsInitParam.getPlatform(), matGoodsInitParamList);
        }
        platform2InitParamMap.forEach((key, value) -> {
            // A null service means the platform has no handler, so its goods get no entry in the
            // result map.
            MalProductService malProductService =
                    MalBusinessFactory.serviceOf(MalProductService.class, key);
            if (malProductService != null) {
                // putAll lets a later platform overwrite an entry with the same key from an
                // earlier one.
                res.putAll(malProductService.getMalPrices(value));
            }
        });
        // Only the first param's compare id decides whether comparison runs. The emptiness check
        // keeps get(0) from throwing on an empty list.
        if (!malMatGoodsInitParams.isEmpty() && malMatGoodsInitParams.get(0).getCompareId() != null) {
            dealMalpriceByComparePrice(res, malMatGoodsInitParams);
        }
        return res;
    }

    /**
     * 处理同类型比价
     */
    private static void dealMalpriceByComparePrice(Map<Long, MalPrice> res, List<MalMatGoodsInitParam> malMatGoodsInitParams) {
        // The first param's org is used for the whole comparison query.
        Long orgId = malMatGoodsInitParams.get(0).getOrgId();
        // The set drops duplicate compare ids, and params without one are skipped.
        Set<Long> compareIds = new HashSet<>(1024);
        for (MalMatGoodsInitParam param : malMatGoodsInitParams) {
            if(null != param.getCompareId()){
                compareIds.add(param.getCompareId());
            }
        }
        MalCompareService service = new MalCompareService();
        // Queries only goods that actually received a price, i.e. the keys of res, not every
        // requested id.
        Map<Long, List<ComparePriceInfo>> compareMap = service.queryComparePriceRecord(new ArrayList<Long>(res.keySet()), orgId, compareIds);
        for(Map.Entry<Long, MalPrice> map:res.entrySet()){
            Long goodsId = map.getKey();
            MalPrice malPrice = map.getValue();
            // Goods with no comparison records keep their current comparePrices, null unless set
            // earlier.
            if (null != compareMap.get(goodsId)) {
                malPrice.setComparePrices(compareMap.get(goodsId));
            }
        }
    }
}
