/*
 * Builds mall goods from product-management records, adding per-platform goods details for
 * e-commerce items, and separately copies e-commerce goods into product management. Callers can
 * start from goods ids, which become init params with quantity one, the user's default delivery
 * division and an org. The params are then grouped by platform so that each platform's
 * MalProductService is called once. Self-operated goods skip that call and get details built from
 * their own record. The private constructor fixes mallStatus and, for on-shelf e-commerce goods,
 * replaces the stored tax price with the platform's.
 */
package kd.scm.mal.domain.model.goods;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.ecapi.enums.EcPlatformEnum;
import kd.scm.common.helper.apiconnector.api.ApiAccessor;
import kd.scm.common.helper.apiconnector.api.util.EcApiUtil;
import kd.scm.common.util.MalOrderUtil;
import kd.scm.mal.business.factory.MalBusinessFactory;
import kd.scm.mal.business.product.service.MalProductService;
import kd.scm.mal.common.util.MalAddressUtil;
import kd.scm.mal.common.util.MalProductUtil;
import kd.scm.mal.domain.model.MalEntity;
import kd.scm.malcore.domain.LadderPriceInfo;

/**
 * 商城商品
 */
public class MalGoods extends MalEntity {
    private static final Log log = LogFactory.getLog(MalGoods.class.getName());
    private static final String GOODS_ENTITY = "pmm_prodmanage";
    /**
     * These are the columns read by the constructor and by the self-operated branch of
     * batchInstance; a column used in either must be listed here or the query result will not
     * carry it.
     */
    private static final String GOODS_FIELDS = "id,number,name,source,supplier,unit,curr,thumbnail,taxprice,createtime,shelfstatus,goodspool,categorynumber";
    // 上架
    private static final String ON_SHELF = "1";
    private Long id;
    private String number;
    private String name;
    // 电商平台
    private String platform;
    private String categoryNumber;
    // 供应商id（数字文本）
    private String supplierId;
    private Long unitId;
    // 币别id
    private Long currency;
    private Long orgId;
    private String thumbnail;
    private BigDecimal taxPrice;
    private Date createTime;
    private Date priceModifyTime;
    private MalGoodsInfo goodsInfo;

    // 商城状态：商品管理中已上架，电商商品还须平台仍在销售（取得了价格）
    private boolean mallStatus;

    public MalGoods() {
    }

    /**
     * The org comes from param, not from the record, so param must be non-null. goodsInfo may be
     * null for e-commerce goods the platform service did not return, and then mallStatus is false.
     */
    private MalGoods(DynamicObject goods, MalMatGoodsInitParam param, MalGoodsInfo goodsInfo) {
        this.id = goods.getLong("id");
        this.number = goods.getString("number");
        this.name = goods.getString("name");
        this.platform = goods.getString("source");
        this.categoryNumber = goods.getString("categorynumber");
        this.supplierId = String.valueOf(goods.getLong("supplier"));
        this.unitId = goods.getLong("unit");
        this.currency = goods.getLong("curr");
        this.orgId = param.getOrgId();
        this.thumbnail = goods.getString("thumbnail");
        this.taxPrice = goods.getBigDecimal("taxprice");
        this.createTime = goods.getDate("createtime");
        this.goodsInfo = goodsInfo;
        boolean self = EcPlatformEnum.ECPLATFORM_SELF.getVal().equals(platform);
        // Example: shelfstatus "1" on a platform goods whose info has tax price 10.00 gives true.
        // The same record with null info or a null tax price gives false. A self-operated record
        // on shelf is true whatever its info holds.
        this.mallStatus = ON_SHELF.equals(goods.getString("shelfstatus")) && (self || goodsInfo != null && goodsInfo.getTaxPrice() != null);
        // For on-shelf e-commerce goods the live platform tax price overrides the stored taxprice,
        // and priceModifyTime records the moment; self-operated goods keep the stored price and
        // priceModifyTime stays null.
        if (!self && mallStatus) {
            this.taxPrice = goodsInfo.getTaxPrice();
            this.priceModifyTime = TimeServiceHelper.now();
        }
    }

    public static Map<Long, MalGoods> batchInstance(Set<Long> goodsIds, boolean isDetail, boolean initStock) {
        // Uses the org of the current request context.
        return batchInstance(goodsIds, isDetail, initStock, RequestContext.get().getOrgId());
    }

    /**
     * 按商品id初始化：数量1，当前用户的默认收货地址
     */
    public static Map<Long, MalGoods> batchInstance(Set<Long> goodsIds, boolean isDetail, boolean initStock, Long orgId) {
        // Copied to a list for the platform lookup; ids with no platform mapping get no init param
        // and so are absent from the result.
        List<Long> ids = new ArrayList<>(goodsIds);
        Map<Long, String> goodsId2Platform = MalProductUtil.getGoodsId2PlatformMap(ids);
        // One delivery division, the current user's default, is used for every goods; if there is
        // none, a null addressId is passed on.
        Long admindivisionId = MalAddressUtil.getDefaultAdmindivisionId();
        String addressId = admindivisionId == null ? null : admindivisionId.toString();
        List<MalMatGoodsInitParam> initParams = new ArrayList<>(ids.size());
        for (Long goodsId : ids) {
            if (goodsId2Platform.containsKey(goodsId)) {
                initParams.add(MalMatGoodsInitParam.buildGeneralParam(goodsId, goodsId2Platform.get(goodsId), BigDecimal.ONE, addressId, orgId));
            }
        }
        return batchInstance(initParams, isDetail, initStock);
    }

    /**
     * 商品管理中的商品；电商商品的信息、价格（及库存）取自其平台的商品服务，自营商品取自商品管理
     */
    public static Map<Long, MalGoods> batchInstance(List<MalMatGoodsInitParam> initParams, boolean isDetail, boolean initStock) {
        // Capacity is doubled to stay under the default load factor; a duplicate goods id keeps
        // its last param.
        Map<Long, MalMatGoodsInitParam> goodsId2Param = new HashMap<>(initParams.size() << 1);
        // Only non-self platforms are grouped, since self-operated details are built from the
        // record itself further down.
        Map<String, List<MalMatGoodsInitParam>> platform2Params = new HashMap<>(8);
        for (MalMatGoodsInitParam initParam : initParams) {
            goodsId2Param.put(initParam.getGoodsId(), initParam);
            if (!EcPlatformEnum.ECPLATFORM_SELF.getVal().equals(initParam.getPlatform())) {
                platform2Params.computeIfAbsent(initParam.getPlatform(), k -> new ArrayList<>()).add(initParam);
            }
        }
        Map<Long, MalGoodsInfo> goodsInfos = new HashMap<>(initParams.size() << 1);
        platform2Params.forEach((platform, params) -> {
            // A platform with no service is skipped, so its goods get null goodsInfo and end with
            // mallStatus false.
            MalProductService malProductService = MalBusinessFactory.serviceOf(MalProductService.class, platform);
            if (malProductService != null) {
                goodsInfos.putAll(malProductService.getMalGoodsInfos(params, initStock, isDetail));
            }
        });
        Map<Long, MalGoods> res = new HashMap<>(initParams.size() << 1);
        // Only ids found in product management produce entries; ids missing there are left out
        // without any error.
        for (DynamicObject goods : QueryServiceHelper.query(GOODS_ENTITY, GOODS_FIELDS,
                new QFilter[]{new QFilter("id", "in", goodsId2Param.keySet())})) {
            long goodsId = goods.getLong("id");
            MalGoodsInfo goodsInfo = goodsInfos.get(goodsId);
            // The record's source, not the param's platform, decides this branch, so a self record
            // always gets details built from its own columns, replacing any platform info.
            if (EcPlatformEnum.ECPLATFORM_SELF.getVal().equals(goods.getString("source"))) {
                goodsInfo = new MalGoodsInfo();
                goodsInfo.setProductNumber(goods.getString("number"));
                goodsInfo.setProductName(goods.getString("name"));
                goodsInfo.setProductSource(goods.getString("source"));
                goodsInfo.setTaxPrice(goods.getBigDecimal("taxprice"));
                goodsInfo.setProdPoolId(goods.getLong("goodspool"));
            }
            res.put(goodsId, new MalGoods(goods, goodsId2Param.get(goodsId), goodsInfo));
        }
        return res;
    }

    /**
     * 商品的阶梯价（电商平台价格中的阶梯价），没有阶梯价的商品不在结果中
     */
    public static Map<Long, List<LadderPriceInfo>> batchGetLadderPrice(List<Long> goodsIds, Long orgId) {
        // Prices are fetched for all ids at once through MalPrice for the org; goods whose ladder
        // list is null or empty are omitted, so a missing key means no ladder price.
        Map<Long, List<LadderPriceInfo>> res = new HashMap<>(goodsIds.size() << 1);
        MalPrice.batchInstanceOfGoodsId(goodsIds, orgId).forEach((goodsId, malPrice) -> {
            if (malPrice.getLadderPriceInfos() != null && !malPrice.getLadderPriceInfos().isEmpty()) {
                res.put(goodsId, malPrice.getLadderPriceInfos());
            }
        });
        return res;
    }

    /**
     * 把电商商品（pbd_mallgoods）同步到商品管理（pmm_prodmanage，id 相同）：按平台调用其商品同步服务流取平台的最新资料，
     * 平台没有的商品不同步；已在商品管理中的商品不变
     */
    @SuppressWarnings("unchecked")
    public static void syncEcGoodsToGoodsManage(Set<Long> goodsIds) {
        // Ids already in product management are removed first, so existing rows are never
        // overwritten; only the rest are looked up in pbd_mallgoods.
        Set<Long> newIds = new HashSet<>(goodsIds);
        for (DynamicObject goods : QueryServiceHelper.query(GOODS_ENTITY, "id", new QFilter[]{new QFilter("id", "in", goodsIds)})) {
            newIds.remove(goods.getLong("id"));
        }
        Map<String, Map<String, DynamicObject>> platform2Goods = new HashMap<>(8);
        for (DynamicObject ecGoods : QueryServiceHelper.query("pbd_mallgoods", "id,number,source,mainpic",
                new QFilter[]{new QFilter("id", "in", newIds)})) {
            // Grouped by source, then by number used as SKU; two goods of one platform with the
            // same number collapse into one, and the later one wins.
            platform2Goods.computeIfAbsent(ecGoods.getString("source"), k -> new HashMap<>()).put(ecGoods.getString("number"), ecGoods);
        }
        List<DynamicObject> newGoods = new ArrayList<>(newIds.size());
        platform2Goods.forEach((platform, sku2Goods) -> {
            MalProductService malProductService = MalBusinessFactory.serviceOf(MalProductService.class, platform);
            if (malProductService == null) {
                return;
            }
            Map<String, Object> params = new HashMap<>(2);
            // The flow gets the SKU list under key skus, and its parsed reply is cast to a list of
            // per-SKU maps carrying sku, success, message, name, price and taxprice.
            params.put("skus", new ArrayList<>(sku2Goods.keySet()));
            List<Map<String, Object>> skuInfos = (List<Map<String, Object>>) EcApiUtil.parseResful(
                    ApiAccessor.invoke(malProductService.getEcSyncServiceFlowNumber(), params));
            for (Map<String, Object> skuInfo : skuInfos) {
                // The returned sku is matched back as text; a failed item or an unknown sku is
                // logged and skipped, so no goods is created for it.
                DynamicObject ecGoods = sku2Goods.get(String.valueOf(skuInfo.get("sku")));
                if (!Boolean.TRUE.equals(skuInfo.get("success")) || ecGoods == null) {
                    log.warn("电商商品同步失败：" + skuInfo.get("sku") + "，" + skuInfo.get("message"));
                    continue;
                }
                DynamicObject goods = BusinessDataServiceHelper.newDynamicObject(GOODS_ENTITY);
                // Reuses the e-commerce goods id, so later id queries on product management find
                // the same goods.
                goods.set("id", ecGoods.getLong("id"));
                goods.set("number", ecGoods.getString("number"));
                goods.set("name", skuInfo.get("name"));
                goods.set("source", platform);
                goods.set("thumbnail", ecGoods.getString("mainpic"));
                // Currency is taken from the platform; the new row is put on shelf with the
                // current time as create time.
                goods.set("curr", MalOrderUtil.getEcCurrencyId(platform));
                goods.set("price", skuInfo.get("price"));
                goods.set("taxprice", skuInfo.get("taxprice"));
                goods.set("shelfstatus", ON_SHELF);
                goods.set("createtime", TimeServiceHelper.now());
                newGoods.add(goods);
            }
        });
        // New rows from all platforms are saved together in one call after every platform has been
        // processed.
        SaveServiceHelper.save(newGoods.toArray(new DynamicObject[0]));
    }

    /**
     * Returns the status fixed at construction; later setTaxPrice or setGoodsInfo calls do not
     * change it.
     */
    public boolean validateMallStatus() {
        return mallStatus;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getCategoryNumber() {
        return categoryNumber;
    }

    public void setCategoryNumber(String categoryNumber) {
        this.categoryNumber = categoryNumber;
    }

    // 商品主数据id（数字文本）
    public String getProductId() {
        return String.valueOf(id);
    }

    public String getSupplierId() {
        return supplierId;
    }

    public Long getUnitId() {
        return unitId;
    }

    public Long getCurrency() {
        return currency;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public BigDecimal getTaxPrice() {
        return taxPrice;
    }

    public void setTaxPrice(BigDecimal taxPrice) {
        this.taxPrice = taxPrice;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getPriceModifyTime() {
        return priceModifyTime;
    }

    public void setPriceModifyTime(Date priceModifyTime) {
        this.priceModifyTime = priceModifyTime;
    }

    public MalGoodsInfo getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(MalGoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
    }
}
