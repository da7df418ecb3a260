/*
 * Works out the shipping fee for a mall order and spreads it over the order's goods lines. Goods
 * are first grouped by platform. Self-operated goods are priced from each supplier's stored
 * freight scheme, by matching the delivery address to city or province entries and checking a
 * free-shipping threshold. Goods on three listed platforms get an empty freight record. All other
 * platforms are priced in one batch call to the e-commerce API. The per-supplier fees are then
 * split across rows by row amount, with each supplier's last row taking the remainder so the
 * shares add up to that supplier's fee.
 */
package kd.scm.mal.business.placeorder.service.impl;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.common.ecapi.enums.EcPlatformEnum;
import kd.scm.common.helper.apiconnector.api.util.EcGroupApiUtil;
import kd.scm.common.util.MalOrderUtil;
import kd.scm.mal.business.placeorder.entity.MalFeeGoods;
import kd.scm.mal.business.placeorder.entity.MalFreightInfo;
import kd.scm.mal.business.placeorder.entity.MalFreightParam;
import kd.scm.mal.business.placeorder.entity.MalFreightResult;
import kd.scm.mal.business.placeorder.service.MalFreightService;

/**
 * 处理运费相关方法
 */
public class MalFreightServiceImpl implements MalFreightService {
    private static final Log log = LogFactory.getLog(MalFreightServiceImpl.class.getName());


    @Override
    public MalFreightResult getMalFreight(MalFreightParam malFreightParam) {
        log.info("获取运费参数：" + malFreightParam);
        MalFreightResult res = new MalFreightResult();
        // The supplier map must be in the result before splitFreight runs, because splitting reads
        // each supplier's fee from it.
        res.setSupplierIdToFreightInfoMap(getFreight(malFreightParam));
        splitFreight(malFreightParam,res);  //计算平摊运费
        log.info("获取运费结果：" + res);
        return res;
    }

    /**
     * Routes each goods line by platform into one of three paths and merges the per-supplier
     * results into one map. Both sub-parameters reuse the caller's receipt, since both pricing
     * paths need the delivery address.
     */
    private Map<Long, MalFreightInfo> getFreight(MalFreightParam malFreightParam) {
        Map<Long, MalFreightInfo> res = new HashMap<>(16);
        MalFreightParam malSelfFreightParam = new MalFreightParam();   //自营运费参数
        malSelfFreightParam.setMalReceipt(malFreightParam.getMalReceipt());

        MalFreightParam malEcFreightParam = new MalFreightParam(); //电商平台运费参数
        malEcFreightParam.setMalReceipt(malFreightParam.getMalReceipt());


        for (MalFeeGoods malFeeGoods : malFreightParam.getMalFeeGoodsList()) {
            if (EcPlatformEnum.ECPLATFORM_SELF.getVal().equals(malFeeGoods.getPlatform())) {
                malSelfFreightParam.addMalFeeGoods(malFeeGoods);
            } else if (EcPlatformEnum.ECPLATFORM_XY.getVal().equals(malFeeGoods.getPlatform())
                    || EcPlatformEnum.ECPLATFORM_CG.getVal().equals(malFeeGoods.getPlatform())
                    || EcPlatformEnum.ECPLATFORM_ZKH.getVal().equals(malFeeGoods.getPlatform())) {
                // Lines on these three platforms get a blank freight record per supplier and are
                // not priced by either path.
                res.put(malFeeGoods.getSupplierId(), new MalFreightInfo());  //非自营链接默认运费为空
            } else {
                malEcFreightParam.addMalFeeGoods(malFeeGoods);
            }
        }
        if (!malSelfFreightParam.getMalFeeGoodsList().isEmpty()) {
            res.putAll(geSelfFreight(malSelfFreightParam));
        }
        // Merged after the self-operated results, so if one supplier id appears on both paths the
        // e-commerce entry replaces the earlier one.
        if (!malEcFreightParam.getMalFeeGoodsList().isEmpty()) {
            res.putAll(getEcFreigt(malEcFreightParam));
        }
        return res;
    }

    /**
     * 查询电商运费信息
     *
     * @param malEcFreightParam 电商运费参数
     * @return
     */
    @SuppressWarnings("unchecked")
    private Map<Long, MalFreightInfo> getEcFreigt(MalFreightParam malEcFreightParam) {
        // Builds one request for all non-self platforms and writes each returned fee onto the
        // matching supplier's record. The request is keyed by platform code, plus a shared
        // 'common_params' entry.
        log.info("新版商城获取电商订单运费参数：" + malEcFreightParam);
        Map<Long, MalFreightInfo> res = initSupplierIdFreightInfoMap(malEcFreightParam);


        Map<Long, BigDecimal> supplierIdToTotalAmountMap = getSupplierIdToTotalAmountMap(malEcFreightParam);

        Map<String, Object> params = new HashMap<>(16);
        Map<String, String> commonParam = new HashMap<>(16);
        Map<String, Map<String, Object>> platformToMalParams = new HashMap<>(16);

        Map<String, Long> platformToSupplierIdMap = new HashMap<>(16);

        for (MalFeeGoods malFeeGoods : malEcFreightParam.getMalFeeGoodsList()) {

            // Holds one supplier per platform: if several suppliers share a platform, the last
            // line seen wins, and only that supplier receives the platform's fee.
            platformToSupplierIdMap.put(malFeeGoods.getPlatform(), malFeeGoods.getSupplierId());

            // Reuses the parameter map built for earlier lines of the same platform, so all its
            // goods go into a single skuNums map; a repeated goods number replaces the earlier
            // entry.
            Map<String, Object> malParam = platformToMalParams.getOrDefault(malFeeGoods.getPlatform(), new HashMap<>());
            Map<String, Object> skuNums = (Map<String, Object>) malParam.getOrDefault("skuNums", new HashMap<String, Object>());

	   //XFS平台需传入商品编码、数量及结算价
            if (StringUtils.equals(EcPlatformEnum.ECPLATFORM_XFS.getVal(), malFeeGoods.getPlatform())){
                Map<String,Object> skuInfo = new HashMap<>();
                skuInfo.put("skuNo",malFeeGoods.getGoodsNumber());
                skuInfo.put("buyNum",malFeeGoods.getQty());
                BigDecimal price = malFeeGoods.getFeePrice();
                // Settle price is sent rounded half-up to two decimals, e.g. 12.345 becomes 12.35.
                skuInfo.put("settlePrice", price.setScale(2, RoundingMode.HALF_UP));
                skuNums.put(malFeeGoods.getGoodsNumber(), skuInfo);
            }else {
                skuNums.put(malFeeGoods.getGoodsNumber(), malFeeGoods.getQty());
            }

            malParam.put("skuNums", skuNums);
            if (EcPlatformEnum.ECPLATFORM_SUNING.getVal().equals(malFeeGoods.getPlatform())) {
                malParam.put("addrDetail", malEcFreightParam.getMalReceipt().toString());
            }else if(EcPlatformEnum.ECPLATFORM_DL.getVal().equals(malFeeGoods.getPlatform())){
                // For this platform the field carries the supplier's goods total (sum of quantity
                // times fee price) rather than address text.
                malParam.put("addrDetail", supplierIdToTotalAmountMap.get(malFeeGoods.getSupplierId()));
            } else {
                malParam.put("addrDetail", "");
            }
            malParam.put("paymentType", malFeeGoods.getPayType());
            platformToMalParams.put(malFeeGoods.getPlatform(), malParam);


        }

        // Town id is the receipt's administrative-division id, shared by every platform in the
        // request.
        commonParam.put("townId", malEcFreightParam.getMalReceipt().getAdmindivisionId());
        params.put("common_params", commonParam);
        params.putAll(platformToMalParams);


        // Expected to return a fee per platform code; any platform without one aborts the whole
        // calculation below.
        Map<String, BigDecimal> ecFreightMap = EcGroupApiUtil.getEcFreight(params);
        for(String platform : platformToMalParams.keySet()){

            BigDecimal freight = ecFreightMap.get(platform);
            if(freight != null){
                MalFreightInfo malFreightInfo = res.get(platformToSupplierIdMap.get(platform));
                // Skips a platform whose mapped supplier has no record, which leaves that
                // supplier's fee unset.
                if(malFreightInfo == null){
                    continue;
                }
                malFreightInfo.setFreight(freight);
                res.put(platformToSupplierIdMap.get(platform),malFreightInfo);
            }else{
                // The message is prefixed with the platform's display name from EcPlatformEnum.
                String msg = ResManager.loadKDString("获取电商订单运费为空。","MalFreightServiceImpl_0","scm-mal-business");
                throw new KDBizException(new ErrorCode("getMalGoodsPrice error",EcPlatformEnum.fromVal(platform).getName() + msg));
            }

        }


        return res;
    }

    /**
     * 获取自营链接运费
     *
     * @param malFreightParam 自营运费参数
     * @return
     */
    private Map<Long, MalFreightInfo> geSelfFreight(MalFreightParam malFreightParam) {
        // Every self-operated supplier starts with a record; a supplier whose freight scheme does
        // not load keeps that initial record untouched.
        Map<Long, MalFreightInfo> res = initSupplierIdFreightInfoMap(malFreightParam);


        Map<Long, BigDecimal> supplierIdToTotalAmountMap = getSupplierIdToTotalAmountMap(malFreightParam);


        Map<Object, DynamicObject> freightSchemeMap = getFreightSchemeMap(new HashSet<>(supplierIdToTotalAmountMap.keySet()));

        for (Map.Entry<Object, DynamicObject> freightSchemeEntry : freightSchemeMap.entrySet()) {

            DynamicObject freightDyn = freightSchemeEntry.getValue();
            Long supplierId = freightDyn.getLong("supplier.id");
            // Schemes whose supplier has no goods in this order are ignored.
            MalFreightInfo malFreightInfo = res.get(supplierId);
            if (malFreightInfo == null) {
                continue;
            }
            DynamicObjectCollection entryCol = freightDyn.getDynamicObjectCollection("entryentity");
            boolean foundCityFreight = false;
            boolean foundProvinceFreight = false;
            BigDecimal totalAmount = supplierIdToTotalAmountMap.getOrDefault(supplierId, BigDecimal.ZERO);

            // Entries are scanned until a city match. A province match keeps scanning, so a later
            // city match can override it, and a later province match overwrites an earlier one.
            for (DynamicObject entry : entryCol) {

                if (foundCityFreight) {
                    break;
                }
                String longNums = entry.getString("longnumber");

                BigDecimal thresholdPrice = entry.getBigDecimal("price");

                BigDecimal freight = entry.getBigDecimal("freight");

                if (StringUtils.isNotBlank(longNums)) {
                    // One entry may list several comma-separated area codes, e.g. '11,12.03'.
                    String[] longNumAttr = longNums.split(",");
                    for (String longNum : longNumAttr) {
                        if (matchLevel2(malFreightParam.getMalReceipt().getLongNumber(), longNum)) {
                            // The fee applies only below the threshold. With goods total 80,
                            // threshold 100 and fee 10, the freight becomes 10. With total 120 the
                            // freight is left as it was, though the threshold is still recorded.
                            if (totalAmount.compareTo(thresholdPrice) < 0) {
                                malFreightInfo.setFreight(freight);
                            }
                            malFreightInfo.setThresholdPrice(thresholdPrice);
                            foundCityFreight = true;
                            break;
                        } else if (matchLevel1(malFreightParam.getMalReceipt().getLongNumber(), longNum)) {
                            if (totalAmount.compareTo(thresholdPrice) < 0) {
                                malFreightInfo.setFreight(freight);
                            }
                            malFreightInfo.setThresholdPrice(thresholdPrice);
                            foundProvinceFreight = true;
                        }
                    }

                }

            }
            // When no entry matches the address, a scheme flagged national charges its base fee;
            // its threshold is not changed here.
            if (!foundCityFreight && !foundProvinceFreight) {
                boolean national = freightDyn.getBoolean("national");
                if (national) {
                    malFreightInfo.setFreight(freightDyn.getBigDecimal("basefreight"));
                }
            }

            // The difference is threshold minus goods total, e.g. 100 − 80 = 20 still to spend; it
            // turns negative once the threshold is passed.
            malFreightInfo.setDifferenceAmount(malFreightInfo.getThresholdPrice().subtract(totalAmount));
            if(malFreightInfo.getFreight().compareTo(BigDecimal.ZERO) <= 0){    //运费小于等于0，则不分摊运费。
                // Dropping the supplier here means splitFreight later treats its rows as carrying
                // zero freight.
                res.remove(supplierId);
            }else {
                res.put(supplierId, malFreightInfo);
            }
        }

        return res;
    }


    /**
     * 初始化默认运费信息
     *
     * @param malFreightParam 运费参数
     * @return
     */
    private Map<Long, MalFreightInfo> initSupplierIdFreightInfoMap(MalFreightParam malFreightParam) {
        // One record per distinct supplier id; when a supplier has several lines, the last line's
        // supplier name is kept.
        Map<Long, MalFreightInfo> supplierIdFreightInfoMap = new HashMap<>(16);
        for (MalFeeGoods malFeeGoods : malFreightParam.getMalFeeGoodsList()) {
            MalFreightInfo malFreightInfo = supplierIdFreightInfoMap.getOrDefault(malFeeGoods.getSupplierId(), new MalFreightInfo());
            malFreightInfo.setSupplierName(malFeeGoods.getSupplierName());
            malFreightInfo.setSupplierId(malFeeGoods.getSupplierId());

            supplierIdFreightInfoMap.put(malFeeGoods.getSupplierId(), malFreightInfo);
        }

        return supplierIdFreightInfoMap;
    }

    /**
     * 获取供应商金额总计
     *
     * @param malFreightParam 运费参数
     * @return
     */
    private Map<Long, BigDecimal> getSupplierIdToTotalAmountMap(MalFreightParam malFreightParam) {
        Map<Long, BigDecimal> supplierIdToTotalAmountMap = new HashMap<>(16);
        for (MalFeeGoods malFeeGoods : malFreightParam.getMalFeeGoodsList()) {
            BigDecimal supTotalAmount = supplierIdToTotalAmountMap.
                    getOrDefault(malFeeGoods.getSupplierId(), BigDecimal.ZERO);
            supplierIdToTotalAmountMap.put(malFeeGoods.getSupplierId(),
                    supTotalAmount.add(malFeeGoods.getQty().multiply(malFeeGoods.getFeePrice())));
        }

        return supplierIdToTotalAmountMap;
    }


    /**
     * 运费平摊函数
     *
     * @param malFreightParam
     * @param malFreightResult
     */
    private void splitFreight(MalFreightParam malFreightParam, MalFreightResult malFreightResult) {


        // An empty supplier map means there is no freight to spread, so no per-goods entries are
        // written.
        if (malFreightResult.getSupplierIdToFreightInfoMap().isEmpty()) {
            return;
        }

        Map<Long, MalFreightInfo> supplierIdToFreightMap = malFreightResult.getSupplierIdToFreightInfoMap();

        DynamicObject defaultCurrency = getDefaultCurrency();   //设置单位金额小数位数
        // The scale falls back to six decimals when the default currency can't be loaded.
        int defaultPricePrecision = getDefaultPricePrecision(defaultCurrency);
        Map<Long, BigDecimal> supplierIdToTotalAmountMap = getSupplierIdToTotalAmountMap(malFreightParam);

        Map<Long, BigDecimal> supplierIdToLeftFreight = new HashMap<>(supplierIdToTotalAmountMap.size() << 2);  //当前需要分摊的运费额度

        // Counted first so the loop below can tell which line is each supplier's last.
        Map<Long, Integer> supplierIdToRowCount = new HashMap<>(32);
        for (MalFeeGoods malFeeGoods : malFreightParam.getMalFeeGoodsList()) {
            Integer rowCount = supplierIdToRowCount.getOrDefault(malFeeGoods.getSupplierId(), 0);
            rowCount++;
            supplierIdToRowCount.put(malFeeGoods.getSupplierId(), rowCount);
        }

        Map<Long, Integer> supplierIdToRowIndex = new HashMap<>(32);  //当前供应商已处理的行数
        for (MalFeeGoods malFeeGoods : malFreightParam.getMalFeeGoodsList()) {
            int i = supplierIdToRowIndex.getOrDefault(malFeeGoods.getSupplierId(), 0) + 1;
            supplierIdToRowIndex.put(malFeeGoods.getSupplierId(), i);
            BigDecimal rowTaxAmount = malFeeGoods.getFeePrice().multiply(malFeeGoods.getQty());
            BigDecimal totalSupAmount = supplierIdToTotalAmountMap.get(malFeeGoods.getSupplierId()); //供应商当前商品总额
            MalFreightInfo malFreightInfo = supplierIdToFreightMap.get(malFeeGoods.getSupplierId());
            BigDecimal totalSupFreight = BigDecimal.ZERO;  //当前供应商的运费

            // Suppliers missing from the map, whether removed for zero freight or never priced,
            // split a zero fee.
            if(malFreightInfo != null){
                totalSupFreight = malFreightInfo.getFreight();
            }
            Integer rowCount = supplierIdToRowCount.get(malFeeGoods.getSupplierId());
            BigDecimal leftFreight = supplierIdToLeftFreight.getOrDefault(malFeeGoods.getSupplierId(), totalSupFreight);
            BigDecimal avgFreight;
            // Every row except a supplier's last takes fee × row amount ÷ supplier total, which
            // needs a nonzero supplier total. The last row takes what is left, so rounding never
            // makes the shares miss the total. Three rows of 10 with fee 10 at two decimals give
            // 3.33, 3.33 and 3.34.
            if (i < rowCount) {
                avgFreight = totalSupFreight
                        .multiply(rowTaxAmount)
                        .divide(totalSupAmount, defaultPricePrecision, RoundingMode.HALF_UP)
                        .setScale(defaultPricePrecision, RoundingMode.HALF_UP);   //按行金额占比分摊
                leftFreight = leftFreight.subtract(avgFreight);
                supplierIdToLeftFreight.put(malFeeGoods.getSupplierId(), leftFreight);
            } else {
                avgFreight = leftFreight;
            }

            // Keyed by goods id, so two lines with the same goods id keep only the later share.
            malFreightResult.getGoodsIdToAvgFreightMap().put(malFeeGoods.getGoodsId(), avgFreight);
            // A per-unit fee is stored only for positive shares, e.g. share 3.34 over quantity 2
            // gives 1.67.
            if(avgFreight.compareTo(BigDecimal.ZERO)>0) {
                malFreightResult.getGoodsIdToSingleAvgFreightMap().put(malFeeGoods.getGoodsId(), avgFreight.divide(malFeeGoods.getQty(), defaultPricePrecision, RoundingMode.HALF_UP));
            }
        }

    }

    /**
     * 向上匹配省
     *
     * @param placeOrderLongNumber 下单时收货地址级次
     * @param longNum              设置级次
     * @return
     */
    private boolean matchLevel1(String placeOrderLongNumber, String longNum) {
        // True only when the configured code has exactly one dot-separated segment equal to the
        // address code's first segment, e.g. '11' matches '11.01.05'. Blank input never matches.
        if (StringUtils.isBlank(placeOrderLongNumber) || StringUtils.isBlank(longNum)) {
            return false;
        }
        String[] split = placeOrderLongNumber.split("\\.");
        if (longNum.split("\\.").length != 1) {
            return false;
        }
        if (split.length >= 1) {
            return split[0].equals(longNum);
        } else {
            return false;
        }


    }


    /**
     * 向上匹配城市
     *
     * @param placeOrderLongNumber 下单时收货地址级次
     * @param longNum              设置级次
     * @return
     */
    private boolean matchLevel2(String placeOrderLongNumber, String longNum) {
        // True only when the configured code has exactly two segments equal to the address code's
        // first two, e.g. '11.01' matches '11.01.05' but not '11.02.05'.
        if (StringUtils.isBlank(placeOrderLongNumber) || StringUtils.isBlank(longNum)) {
            return false;
        }
        String[] split = placeOrderLongNumber.split("\\.");

        if (longNum.split("\\.").length != 2) {
            return false;
        }
        return split.length >= 2 && split[0].equals(longNum.split("\\.")[0]) && split[1].equals(longNum.split("\\.")[1]);
    }


    /**
     * 获取运费方案
     *
     * @param supplierIdSet
     * @return
     */
    private Map<Object, DynamicObject> getFreightSchemeMap(Set<Long> supplierIdSet) {
        // Reads through the cache, loading supplier, national flag, base fee and each entry's area
        // codes, threshold and fee. Entries are ordered by long number descending, which sets the
        // scan order in geSelfFreight.
        QFilter freightFilter = new QFilter("supplier", "in", supplierIdSet);
        String freightFields = "supplier.id,national,basefreight,entryentity.longnumber,entryentity.price,entryentity.freight";
        return BusinessDataServiceHelper.loadFromCache("ent_freightscheme", freightFields, new QFilter[]{freightFilter}, "entryentity.longnumber desc");
    }

    /**
     * 获取本位币金额精度
     *
     * @param currencyDyn
     * @return
     */
    private int getDefaultPricePrecision(DynamicObject currencyDyn) {
        if (currencyDyn != null) {
            return currencyDyn.getInt("priceprecision");
        }
        return 6;
    }

    /**
     * 获取默认币别
     *
     * @return
     */
    private DynamicObject getDefaultCurrency() {

        // A blank configured default currency falls back to id 1. The value must parse as a long,
        // or Long.valueOf throws.
        String defaultCurrency = MalOrderUtil.getDefaultCurrency();
        if (StringUtils.isBlank(defaultCurrency)) {
            defaultCurrency = "1";
        }
        return BusinessDataServiceHelper.loadSingleFromCache(Long.valueOf(defaultCurrency), "bd_currency");
    }

}
