/*
 * Builds product data for an e-commerce source on top of a MalEcGroupProductServiceImpl, which
 * supplies goods, price and stock. On detail pages, each item also gets an HTML after-sales link,
 * a logistics flag and a no-reason-return tip, all fetched through EcApiUtil. Similar goods are
 * fetched on demand, turned into one SKU group per returned goods entry, and stored on the item
 * for later calls. Enrichment errors are collected per item and logged once, so the map is still
 * returned.
 */
package kd.scm.mal.business.product.service.impl;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scm.common.ecapi.entity.SaleAttrInfo;
import kd.scm.common.ecapi.entity.SkuGoodsInfo;
import kd.scm.common.ecapi.entity.SnCharacterInfo;
import kd.scm.common.ecapi.entity.SnGoodsInfo;
import kd.scm.common.helper.apiconnector.api.util.EcApiUtil;
import kd.scm.common.util.ExceptionUtil;
import kd.scm.mal.business.product.service.MalProductService;
import kd.scm.mal.common.util.MalPlaceOrderUtils;
import kd.scm.mal.domain.model.goods.MalGoodsInfo;
import kd.scm.mal.domain.model.goods.MalMatGoodsInitParam;
import kd.scm.mal.domain.model.goods.MalPrice;
import kd.scm.mal.domain.model.goods.MalSimilarGoods;
import kd.scm.mal.domain.model.goods.MalStock;

import org.apache.commons.text.StringEscapeUtils;

public class MalSnProductServiceImpl implements MalProductService {
    private static final Log log = LogFactory.getLog(MalSnProductServiceImpl.class.getName());
    MalEcGroupProductServiceImpl malEcGroupProductService = new MalEcGroupProductServiceImpl();

    /**
     * 获取商品信息
     */
    @Override
    public Map<Long, MalGoodsInfo> getMalGoodsInfos(List<MalMatGoodsInitParam> malMatGoodsInitParams
            , boolean initStock, boolean isDetail) {

        Map<Long, MalGoodsInfo> malGoodsInfos = malEcGroupProductService.getMalGoodsInfos(malMatGoodsInitParams
                , initStock, isDetail);

        StringBuilder errorInfos = new StringBuilder();
        // Items are changed in place and the setters run in order, so a throw in the logistics
        // lookup leaves that item without the return tip while its guarantee stays set.
        for (MalGoodsInfo malGoodsInfo : malGoodsInfos.values()) {
            try {
                if (isDetail) {
                    malGoodsInfo.setGuarantee(this.getGurantee(malGoodsInfo));
                    malGoodsInfo.setIsJDLogistics(this.getEcLogistics(malGoodsInfo));
                    malGoodsInfo.setNoReasonToReturnText(this.getNoReasonToReturnText(malGoodsInfo));
                }
            } catch (Exception e) {
                // Each trace goes on its own line of one combined error entry.
                errorInfos.append(ExceptionUtil.getStackTrace(e)).append(System.lineSeparator());
            }
        }

        if (errorInfos.length() > 0) {
            log.error(errorInfos.toString());
        }

        return malGoodsInfos;
    }

    /**
     * 获取相似商品
     */
    @Override
    public List<MalSimilarGoods> getMalSimilarGoodsList(MalGoodsInfo malGoodsInfo) {
        if (ObjectUtils.isEmpty(malGoodsInfo.getMalSimilarGoodsList())) {
            // Only the product number is sent; the converted list is stored on the item for reuse.
            List<SnGoodsInfo> snGoodsInfos = EcApiUtil.getSnSimilarSku(malGoodsInfo.getProductNumber());
            List<MalSimilarGoods> malSimilarGoodsList = this.convertSnGoodsInfos2SimilarGoods(malGoodsInfo, snGoodsInfos);
            malGoodsInfo.setMalSimilarGoodsList(malSimilarGoodsList);
        }
        return malGoodsInfo.getMalSimilarGoodsList();
    }

    private List<MalSimilarGoods> convertSnGoodsInfos2SimilarGoods(MalGoodsInfo malGoodsInfo, List<SnGoodsInfo> snGoodsInfos) {
        // The raw response is logged before the null check, so a null result also shows up in the
        // log.
        log.info("kd.scm.mal.domain.model.goods.MalGoods.convertSnGoodsInfos2SimilarGoods.snGoodsInfos:" + snGoodsInfos);
        // A null response gives an empty list, which the caller stores on the item like any other
        // result.
        if (snGoodsInfos == null) {
            return new ArrayList<>();
        }
        List<MalSimilarGoods> res = new ArrayList<>(snGoodsInfos.size());
        // Entry i becomes a SKU group whose dim is i, so the groups keep the response order; for
        // example, the third entry gets dim 2.
        for (int i = 0; i < snGoodsInfos.size(); i++) {
            SkuGoodsInfo skuGoodsInfo = new SkuGoodsInfo();
            skuGoodsInfo.setDim(i);
            skuGoodsInfo.setSaleName(snGoodsInfos.get(i).getSaleName());
            List<SaleAttrInfo> saleAttrInfos = new ArrayList<>(snGoodsInfos.get(i).getSnCharacterInfo().size());
            for (SnCharacterInfo snCharacterInfo : snGoodsInfos.get(i).getSnCharacterInfo()) {
                SaleAttrInfo saleAttrInfo = new SaleAttrInfo();
                saleAttrInfo.setSaleValue(snCharacterInfo.getCharacterValueName());
                // Each characteristic value gets its own one-element set holding that
                // characteristic's SKU id.
                Set<Object> skuIds = new HashSet<>();
                skuIds.add(snCharacterInfo.getSkuId());
                saleAttrInfo.setSkuIds(skuIds);
                saleAttrInfos.add(saleAttrInfo);
            }
            skuGoodsInfo.setSaleAttrList(saleAttrInfos);
            MalSimilarGoods malSimilarGoods = new MalSimilarGoods(malGoodsInfo.getProductNumber(), skuGoodsInfo);
            res.add(malSimilarGoods);
        }

        return res;
    }


    private String getEcLogistics(MalGoodsInfo malGoodsInfo) {
        // MalPlaceOrderUtils derives the city id from the shipping address, and it is sent with
        // the product number.
        Map<String, Object> invoke = (Map<String, Object>) EcApiUtil.getSnIsJDLogistics(
                MalPlaceOrderUtils.getCityId(malGoodsInfo.getShippingAddress())
                , malGoodsInfo.getProductNumber());
        if (invoke != null) {
            // A response without the success flag counts as a failure.
            boolean issuccess = Boolean.TRUE.equals(invoke.get("success"));
            if (issuccess) {
                List<Map<String, Object>> result = (List<Map<String, Object>>) invoke.get("result");
                if (!ObjectUtils.isEmpty(result)) {
                    // Only the first result entry's isFactorySend value is used, and it is stored
                    // on the item as its logistics flag.
                    return Objects.toString(result.get(0).get("isFactorySend"), "");
                }
            }
        }
        // A null response, failure, a null or empty result or a missing flag all yield an empty string.
        return "";
    }


    @Override
    public Map<Long, MalPrice> getMalPrices(List<MalMatGoodsInitParam> malMatGoodsInitParams) {
        return malEcGroupProductService.getMalPrices(malMatGoodsInitParams);
    }

    @Override
    public Map<Long, MalStock> getMalStocks(List<MalMatGoodsInitParam> malMatGoodsInitParams) {
        return malEcGroupProductService.getMalStocks(malMatGoodsInitParams);
    }

    private String getNoReasonToReturnText(MalGoodsInfo malGoodsInfo) {
        // The item's tax price must be non-null because it is rounded before the call; a null
        // would throw and end this item's enrichment in the caller's catch.
        String noReasonToReturn = "";
        // Tax price is sent rounded half up to two decimals.
        Map<String, Object>  data = (Map<String, Object>) EcApiUtil.getSnnoReasonToReturn(malGoodsInfo.getProductNumber(),malGoodsInfo.getTaxPrice().setScale(2, RoundingMode.HALF_UP));
        // No response, no success flag or no result entry gives no tip.
        if (data != null && Boolean.TRUE.equals(data.get("success")) && !ObjectUtils.isEmpty(data.get("result"))) {
            // Only the first entry's noReasonTip is read, and any further entries are ignored.
            List<Map<String, Object>> result = (List<Map<String, Object>>) data.get("result");
            // A missing tip gives an empty text, so no prefix is shown.
            noReasonToReturn = Objects.toString(result.get(0).get("noReasonTip"), "");
        }
        // A blank tip, including a whitespace-only one, returns an empty string rather than a bare
        // prefix.
        if (StringUtils.isBlank(noReasonToReturn)) {
            return "";
        }

        // The prefix is a localised resource string loaded by key from scm-mal-business.
        String msg = ResManager.loadKDString("温馨提示：", "MalSnProductServiceImpl_0", "scm-mal-business");
        return msg + noReasonToReturn;
    }

    /**
     * HTML link to the product page built from the HTML-escaped product number and name.
     */
    private String getGurantee(MalGoodsInfo malGoodsInfo) {
        // This follows the same layout as the other sources' guarantee blocks; only the intro text
        // and the link base differ.
        String shouhou = "<div>具体售后信息见苏宁易购商品页面</div>";
        shouhou += "<div><a  href=\"https://product.suning.com/";
        shouhou += StringEscapeUtils.escapeHtml4(malGoodsInfo.getProductNumber());
        shouhou += ".html\" target=\"_blank\" >";
        shouhou += StringEscapeUtils.escapeHtml4(malGoodsInfo.getProductName());
        shouhou += "</a></div>";
        return shouhou;
    }

    @Override
    public String getEcSyncServiceFlowNumber() {
        // Fixed sync flow number for this source.
        return "SRM_SN_GOODS_INIT_SUB";
    }
}
