/*
 * Collects goods info, prices and stock for a batch of mall goods. It turns each goods id into a
 * platform sku, groups the skus per platform into one combined request, and maps each per-sku
 * answer back to its goods id. Local goods are read from pbd_mallgoods in one query and use its
 * number as the sku, while params marked to query from the e-commerce API carry their own sku.
 * getMalGoodsInfos resolves the skus once and shares them with the price call and the optional
 * stock call. The public price and stock methods each resolve the skus again, and prices are also
 * written to the goods object cache.
 */
package kd.scm.mal.business.product.service.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.common.ecapi.entity.StockInfo;
import kd.scm.common.helper.apiconnector.api.util.EcGroupApiUtil;
import kd.scm.mal.domain.model.goods.MalCacheGoodsInfo;
import kd.scm.mal.domain.model.goods.MalGoodsInfo;
import kd.scm.mal.domain.model.goods.MalMatGoodsInitParam;
import kd.scm.mal.domain.model.goods.MalPrice;
import kd.scm.mal.domain.model.goods.MalStock;
import kd.scm.malcore.cache.CacheKeyHelper;
import kd.scm.malcore.cache.MalObjectCache;
import kd.scm.malcore.domain.LadderPriceInfo;

/**
 * 电商平台商品信息、价格和库存的通用取数实现，各平台商品服务委托给它。
 * 商品资料取自电商商品 pbd_mallgoods（number 为平台sku），价格、库存取自电商平台的合并接口；
 * 平台没有的sku不出现在结果中。
 */
public class MalEcGroupProductServiceImpl {
    private static final Log log = LogFactory.getLog(MalEcGroupProductServiceImpl.class.getName());

    /**
     * A param is left out only when its goods has no pbd_mallgoods row and is not marked for the
     * API. Every other param gets an entry, with the sku, name, tax price or stock text left unset
     * where nothing was found. Stock is queried only when initStock is true.
     */
    public Map<Long, MalGoodsInfo> getMalGoodsInfos(List<MalMatGoodsInitParam> malMatGoodsInitParams, boolean initStock, boolean isDetail) {
        Map<Long, DynamicObject> mallGoods = getMallGoods(malMatGoodsInitParams);
        Map<Long, String> skus = getSkus(malMatGoodsInitParams, mallGoods);
        Map<Long, MalPrice> prices = getMalPrices(malMatGoodsInitParams, skus);
        Map<Long, MalStock> stocks = initStock ? getMalStocks(malMatGoodsInitParams, skus) : Collections.<Long, MalStock>emptyMap();
        // A capacity of twice the param count keeps the map under the 0.75 load factor, e.g. 10
        // params give capacity 20 and a resize threshold of 15.
        Map<Long, MalGoodsInfo> res = new HashMap<>(malMatGoodsInitParams.size() << 1);
        for (MalMatGoodsInitParam param : malMatGoodsInitParams) {
            DynamicObject goods = mallGoods.get(param.getGoodsId());
            if (goods == null && !param.isQueryFromEcApi()) {
                continue;
            }
            MalGoodsInfo malGoodsInfo = new MalGoodsInfo();
            malGoodsInfo.setProductNumber(skus.get(param.getGoodsId()));
            malGoodsInfo.setProductSource(param.getPlatform());
            malGoodsInfo.setShippingAddress(param.getAddressId());
            // API-sourced goods have no local row, so their name and return flag stay unset.
            if (goods != null) {
                malGoodsInfo.setProductName(goods.getString("name"));
                // 平台的无理由退货标识原值，由各平台服务转为提示
                malGoodsInfo.setNoReasonToReturnText(goods.getString("noreasontoreturn"));
            }
            MalPrice malPrice = prices.get(param.getGoodsId());
            if (malPrice != null) {
                // Only taxprice is copied onto the goods info.
                malGoodsInfo.setTaxPrice(malPrice.getTaxprice());
            }
            MalStock malStock = stocks.get(param.getGoodsId());
            if (malStock != null) {
                malGoodsInfo.setStockStateDesc(malStock.stockStateDesc());
            }
            res.put(param.getGoodsId(), malGoodsInfo);
        }
        return res;
    }

    /**
     * 平台价格；同时把价格放入本次请求的商品缓存（下单时读取）
     */
    public Map<Long, MalPrice> getMalPrices(List<MalMatGoodsInitParam> malMatGoodsInitParams) {
        // Reloads local goods for this call, so calling this and getMalStocks separately queries
        // pbd_mallgoods twice.
        return getMalPrices(malMatGoodsInitParams, getSkus(malMatGoodsInitParams, getMallGoods(malMatGoodsInitParams)));
    }

    @SuppressWarnings("unchecked")
    private Map<Long, MalPrice> getMalPrices(List<MalMatGoodsInitParam> malMatGoodsInitParams, Map<Long, String> skus) {
        // The request maps each platform to a block whose skus entry is a set, so params of one
        // platform that share a sku are sent once.
        Map<String, Object> params = new HashMap<>(8);
        for (MalMatGoodsInitParam param : malMatGoodsInitParams) {
            // Goods without a resolved sku are not sent and get no price.
            if (skus.containsKey(param.getGoodsId())) {
                Map<String, Object> block = getBlock(params, param.getPlatform());
                block.computeIfAbsent("skus", k -> new HashSet<String>());
                ((Set<String>) block.get("skus")).add(skus.get(param.getGoodsId()));
            }
        }
        // With no sku to ask for, the platform is not called, and the empty map yields an empty
        // result.
        Map<String, Map<String, Object>> answers = getSkuAnswers(params.isEmpty() ? params : EcGroupApiUtil.getEcPrice(params));
        Map<Long, MalPrice> res = new HashMap<>(malMatGoodsInitParams.size() << 1);
        MalObjectCache<MalCacheGoodsInfo> cache = MalObjectCache.get(MalCacheGoodsInfo.class);
        for (MalMatGoodsInitParam param : malMatGoodsInitParams) {
            String sku = skus.get(param.getGoodsId());
            // Answers are keyed as platform_sku, the same form getSkuAnswers builds, e.g. platform
            // p1 and sku 100 give p1_100. Goods of one platform that share a sku all read the same
            // answer.
            Map<String, Object> answer = answers.get(param.getPlatform() + "_" + sku);
            if (answer == null) {
                continue;
            }
            // Each answer field passes through toDecimal, so a missing taxprice, price, shopprice
            // or taxrate becomes null. The sixth argument is always null, and the time is taken as
            // the answer is read.
            MalPrice malPrice = new MalPrice(String.valueOf(param.getGoodsId()), toDecimal(answer.get("taxprice")),
                    toDecimal(answer.get("price")), toDecimal(answer.get("shopprice")), toDecimal(answer.get("taxrate")),
                    null, TimeServiceHelper.now());
            malPrice.setSku(sku);
            malPrice.setOrgId(param.getOrgId());
            malPrice.setQty(param.getQty());
            if (answer.get("ladderPrices") != null) {
                // Round-tripping through JSON text turns whatever map and list structure the
                // answer holds into typed LadderPriceInfo objects.
                malPrice.setLadderPriceInfos(JSON.parseArray(JSON.toJSONString(answer.get("ladderPrices")), LadderPriceInfo.class));
            }
            // Stores the sku and price under the key CacheKeyHelper.keyForTrace builds from the
            // goods id.
            cache.put(CacheKeyHelper.keyForTrace(String.valueOf(param.getGoodsId())), new MalCacheGoodsInfo(sku, malPrice));
            res.put(param.getGoodsId(), malPrice);
        }
        return res;
    }

    /**
     * 平台库存：按参数中的数量（空为1）和收货地址查询
     */
    public Map<Long, MalStock> getMalStocks(List<MalMatGoodsInitParam> malMatGoodsInitParams) {
        return getMalStocks(malMatGoodsInitParams, getSkus(malMatGoodsInitParams, getMallGoods(malMatGoodsInitParams)));
    }

    @SuppressWarnings("unchecked")
    private Map<Long, MalStock> getMalStocks(List<MalMatGoodsInitParam> malMatGoodsInitParams, Map<Long, String> skus) {
        // Each platform block carries an area, the param's address id, and skuNums, which maps sku
        // to quantity.
        Map<String, Object> params = new HashMap<>(8);
        for (MalMatGoodsInitParam param : malMatGoodsInitParams) {
            if (skus.containsKey(param.getGoodsId())) {
                Map<String, Object> block = getBlock(params, param.getPlatform());
                block.put("area", param.getAddressId());
                // A null quantity is sent as 1, and a sku repeated on one platform keeps the
                // quantity of the last param.
                block.computeIfAbsent("skuNums", k -> new HashMap<String, BigDecimal>());
                ((Map<String, BigDecimal>) block.get("skuNums")).put(skus.get(param.getGoodsId()),
                        param.getQty() == null ? BigDecimal.ONE : param.getQty());
            }
        }
        Map<String, Map<String, Object>> answers = getSkuAnswers(params.isEmpty() ? params : EcGroupApiUtil.getEcStock(params));
        Map<Long, MalStock> res = new HashMap<>(malMatGoodsInitParams.size() << 1);
        for (MalMatGoodsInitParam param : malMatGoodsInitParams) {
            Map<String, Object> answer = answers.get(param.getPlatform() + "_" + skus.get(param.getGoodsId()));
            if (answer != null) {
                StockInfo stockInfo = new StockInfo();
                // String.valueOf turns a missing description into the text null rather than a null
                // reference.
                stockInfo.setStockStateDesc(String.valueOf(answer.get("stockStateDesc")));
                MalStock malStock = new MalStock(stockInfo);
                malStock.setGoodsId(param.getGoodsId());
                res.put(param.getGoodsId(), malStock);
            }
        }
        return res;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> getBlock(Map<String, Object> params, String platform) {
        return (Map<String, Object>) params.computeIfAbsent(platform, k -> new HashMap<String, Object>(4));
    }

    /**
     * 合并接口的结果 -> "平台_sku" 到该sku的应答，平台没有的sku记日志后略过
     */
    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> getSkuAnswers(Map<String, Object> result) {
        Map<String, Map<String, Object>> res = new HashMap<>(16);
        result.forEach((platform, answers) -> {
            for (Object item : (List<Object>) answers) {
                Map<String, Object> answer = (Map<String, Object>) item;
                // Only a Boolean true counts as success, so a string true or a missing flag is
                // logged and dropped.
                if (Boolean.TRUE.equals(answer.get("success"))) {
                    res.put(platform + "_" + answer.get("sku"), answer);
                } else {
                    log.warn("电商平台" + platform + "商品" + answer.get("sku") + "：" + answer.get("message"));
                }
            }
        });
        return res;
    }

    /**
     * 商品id -> 平台sku：只在电商平台的商品用参数中的sku，其余取电商商品的编码
     */
    private Map<Long, String> getSkus(List<MalMatGoodsInitParam> malMatGoodsInitParams, Map<Long, DynamicObject> mallGoods) {
        // Only non-null skus are stored, so containsKey in the price and stock methods means a sku
        // was resolved.
        Map<Long, String> res = new HashMap<>(malMatGoodsInitParams.size() << 1);
        for (MalMatGoodsInitParam param : malMatGoodsInitParams) {
            String sku = getSku(param, mallGoods.get(param.getGoodsId()));
            if (sku != null) {
                res.put(param.getGoodsId(), sku);
            }
        }
        return res;
    }

    private String getSku(MalMatGoodsInitParam param, DynamicObject mallGoods) {
        // API params use their own sku, and getMallGoods loads no row for them.
        if (param.isQueryFromEcApi()) {
            return param.getSku();
        }
        return mallGoods == null ? null : mallGoods.getString("number");
    }

    private Map<Long, DynamicObject> getMallGoods(List<MalMatGoodsInitParam> malMatGoodsInitParams) {
        List<Long> goodsIds = new ArrayList<>(malMatGoodsInitParams.size());
        for (MalMatGoodsInitParam param : malMatGoodsInitParams) {
            if (!param.isQueryFromEcApi()) {
                goodsIds.add(param.getGoodsId());
            }
        }
        Map<Long, DynamicObject> res = new HashMap<>(goodsIds.size() << 1);
        // Ids without a row are absent here, and their params then get no sku.
        for (DynamicObject goods : QueryServiceHelper.query("pbd_mallgoods", "id,number,name,noreasontoreturn",
                new QFilter[]{new QFilter("id", "in", goodsIds)})) {
            res.put(goods.getLong("id"), goods);
        }
        return res;
    }

    private BigDecimal toDecimal(Object value) {
        // Parses through the text form, so numbers of any type and numeric strings both work, e.g.
        // a Double 12.5 becomes 12.5. Non-numeric text throws NumberFormatException.
        return value == null ? null : new BigDecimal(String.valueOf(value));
    }
}
