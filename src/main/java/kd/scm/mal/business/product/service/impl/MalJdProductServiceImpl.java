/*
 * Builds product data for an e-commerce source by taking goods, price and stock from a
 * MalEcGroupProductServiceImpl. On detail pages it enriches each item through EcApiUtil with an
 * HTML after-sales link, a delivery-time tip for the shipping address and a no-reason-return
 * notice. Similar goods are fetched on demand and stored on the item itself, so later calls can
 * reuse them. Enrichment errors are gathered and logged together rather than thrown, and the
 * delivery tip falls back to an empty string on its own errors.
 */
package kd.scm.mal.business.product.service.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scm.common.ecapi.entity.SkuGoodsInfo;
import kd.scm.common.ecapi.util.AddressUtil;
import kd.scm.common.enums.MalNoReasonToReturnEnum;
import kd.scm.common.helper.apiconnector.api.util.EcApiUtil;
import kd.scm.common.helper.apiconnector.api.util.Parser;
import kd.scm.common.util.ExceptionUtil;
import kd.scm.mal.business.product.service.MalProductService;
import kd.scm.mal.domain.model.goods.MalGoodsInfo;
import kd.scm.mal.domain.model.goods.MalMatGoodsInitParam;
import kd.scm.mal.domain.model.goods.MalPrice;
import kd.scm.mal.domain.model.goods.MalSimilarGoods;
import kd.scm.mal.domain.model.goods.MalStock;

import org.apache.commons.text.StringEscapeUtils;

public class MalJdProductServiceImpl implements MalProductService {
    /**
     * Separator between address level numbers, used both to join them and to count them.
     */
    private static final String SPLIT = "_";

    private static final Log log = LogFactory.getLog(MalJdProductServiceImpl.class.getName());
    MalEcGroupProductServiceImpl malEcGroupProductService = new MalEcGroupProductServiceImpl();

    @Override
    public Map<Long, MalGoodsInfo> getMalGoodsInfos(List<MalMatGoodsInitParam> malMatGoodsInitParams
            , boolean initStock, boolean isDetail) {

        Map<Long, MalGoodsInfo> malGoodsInfos = malEcGroupProductService.getMalGoodsInfos(malMatGoodsInitParams
                , initStock, isDetail);

        StringBuilder errorInfos = new StringBuilder();
        // The three setters run in order inside one try, so if an earlier one throws, the later
        // ones are skipped for that item while the other items go on.
        for (MalGoodsInfo malGoodsInfo : malGoodsInfos.values()) {
            try {
                if (isDetail) {
                    malGoodsInfo.setGuarantee(this.getGurantee(malGoodsInfo));
                    malGoodsInfo.setPromiseTips(this.getPromiseTips(malGoodsInfo));
                    malGoodsInfo.setNoReasonToReturnText(this.getNoReasonToReturnText(malGoodsInfo));
                }
            } catch (Exception e) {
                // Traces are joined by line separators into one error entry, which is logged after
                // the loop.
                errorInfos.append(ExceptionUtil.getStackTrace(e)).append(System.lineSeparator());
            }
        }

        if (errorInfos.length() > 0) {
            log.error(errorInfos.toString());
        }

        return malGoodsInfos;
    }

    /**
     * 获取相似商品，结果缓存在商品信息中
     */
    @Override
    public List<MalSimilarGoods> getMalSimilarGoodsList(MalGoodsInfo malGoodsInfo) {
        if (ObjectUtils.isEmpty(malGoodsInfo.getMalSimilarGoodsList())) {
            List<MalSimilarGoods> malSimilarGoodsList = new ArrayList<>();
            //调用京东接口,获取相似商品
            List<SkuGoodsInfo> skuGoodsInfos = EcApiUtil.getJdSimilarSku(malGoodsInfo.getProductNumber(), malGoodsInfo.getProductSource());
            // Each returned SKU is wrapped together with the item's product number.
            skuGoodsInfos.forEach(skuGoodsInfo -> malSimilarGoodsList.add(new MalSimilarGoods(malGoodsInfo.getProductNumber(),skuGoodsInfo)));
            malGoodsInfo.setMalSimilarGoodsList(malSimilarGoodsList);
        }
        // Returns whatever is stored on the item, whether it was just fetched or came from an
        // earlier call.
        return malGoodsInfo.getMalSimilarGoodsList();
    }

    private String getPromiseTips(MalGoodsInfo malGoodsInfo) {
        if (StringUtils.isNotEmpty(malGoodsInfo.getShippingAddress())) {
            // The address levels come back joined with underscores; for example, levels 1, 72 and
            // 2799 give "1_72_2799".
            String ecAddressNumber = getEcAddressNumber(malGoodsInfo);
            // Fewer than three levels gives no usable area, so only a warning is logged and the
            // tip stays empty.
            if (StringUtils.isNotEmpty(ecAddressNumber)
                    && ecAddressNumber.split(SPLIT).length >= 3) {
                // JD expectedTime 应该 省市区
                if (ecAddressNumber.split(SPLIT).length == 3) {
                    // A three-level number gets a fourth level of 0, so "1_72_2799" becomes
                    // "1_72_2799_0"; longer numbers are sent as they are.
                    ecAddressNumber += SPLIT + "0";
                }
                String res = "";
                try {
                    // A null result gives an empty tip.
                    res = Objects.toString(EcApiUtil.getJdPromiseTips(malGoodsInfo.getProductNumber(), ecAddressNumber,
                            malGoodsInfo.getProductSource()), "");
                }catch (Exception e){
                    // A failing call is only logged and the tip stays empty, so the detail loop is
                    // not interrupted.
                    log.error("获取预计送达时间失败："+ExceptionUtil.getStackTrace(e));
                }
                return res;
            } else {
                log.warn("kd.scm.mal.domain.model.goods.MalGoods.getPromiseTips.ecAddressNumber is Empty");
            }
        }
        return "";
    }

    private String getEcAddressNumber(MalGoodsInfo malGoodsInfo) {
        // The shipping address is converted to a long id and mapped to this product source's own
        // area numbers.
        String[] ecAddressNumberArr = AddressUtil.getNumberArr(
                Parser.toLong(malGoodsInfo.getShippingAddress()), malGoodsInfo.getProductSource());
        String res = StringUtils.join(ecAddressNumberArr, SPLIT);
        log.info("getEcAddressNumber.res:" + res);
        return res;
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
        String noReasonToReturn = "";
        // Only the first entry's noReasonToReturn code is used and mapped through
        // MalNoReasonToReturnEnum; an empty list or a missing or unknown code gives no text.
        List<Map<String, Object>> data = (List<Map<String, Object>>) EcApiUtil.getJdnoReasonToReturn(malGoodsInfo.getProductNumber(), malGoodsInfo.getProductSource());
        if (!ObjectUtils.isEmpty(data)) {
           noReasonToReturn = MalNoReasonToReturnEnum.fromVal(Objects.toString(data.get(0).get("noReasonToReturn"), "")).getName();
        }

        if (StringUtils.isBlank(noReasonToReturn)) {
            return "";
        }

        // The prefix is a localised resource string loaded by key from scm-mal-business.
        String msg = ResManager.loadKDString("温馨提示：", "MalJdProductServiceImpl_0", "scm-mal-business");
        return msg + noReasonToReturn;
    }

    private String getGurantee(MalGoodsInfo malGoodsInfo) {
        String shouhou = "<div>具体售后信息见京东商品页面</div>";
        // The number and name are HTML-escaped before going into the link, so their characters
        // cannot break the markup.
        shouhou += "<div><a  href=\"https://item.jd.com/";
        shouhou += StringEscapeUtils.escapeHtml4(malGoodsInfo.getProductNumber());
        shouhou += ".html\" target=\"_blank\" >";
        shouhou += StringEscapeUtils.escapeHtml4(malGoodsInfo.getProductName());
        shouhou += "</a></div>";
        return shouhou;
    }

    @Override
    public String getEcSyncServiceFlowNumber() {
        // MalJdProProductServiceImpl replaces this number with one resolved through JdApiParser.
        return "SRM_JD_GOODS_INIT_SUB";
    }
}
