/*
 * Supplies goods information, prices and stock for this platform by delegating all three lookups
 * to the group product service. When detail is requested, it rewrites each returned item's
 * no-reason-return text and replaces its after-sales text with an HTML link to the product page. A
 * failure on one item is collected, the loop goes on, and all failures are logged together once.
 * The goods map is always returned. It also reports a fixed sync service flow number.
 */
package kd.scm.mal.business.product.service.impl;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scm.common.enums.MalNoReasonToReturnEnum;
import kd.scm.common.util.ExceptionUtil;
import kd.scm.mal.business.product.service.MalProductService;
import kd.scm.mal.domain.model.goods.MalGoodsInfo;
import kd.scm.mal.domain.model.goods.MalMatGoodsInitParam;
import kd.scm.mal.domain.model.goods.MalPrice;
import kd.scm.mal.domain.model.goods.MalStock;

import org.apache.commons.text.StringEscapeUtils;

public class MalXyProductServiceImpl implements MalProductService{

    private static final Log log = LogFactory.getLog(MalXyProductServiceImpl.class.getName());

    /**
     * Each instance creates its own delegate, which supplies the base data that this class then
     * adjusts.
     */
    MalEcGroupProductServiceImpl malEcGroupProductService = new MalEcGroupProductServiceImpl();

    @Override
    public Map<Long, MalGoodsInfo> getMalGoodsInfos(List<MalMatGoodsInitParam> malMatGoodsInitParams, boolean initStock, boolean isDetail) {
        // The rewrites below change the delegate's MalGoodsInfo objects in place, so the map
        // returned is the delegate's own map.
        Map<Long, MalGoodsInfo> malGoodsInfos = malEcGroupProductService.getMalGoodsInfos(malMatGoodsInitParams, initStock, isDetail);

        StringBuilder errorInfos = new StringBuilder();
        for (MalGoodsInfo malGoodsInfo : malGoodsInfos.values()) {
            // 退货政策
            try {
                // When isDetail is false, the loop makes no changes and the delegate's values pass
                // through untouched.
                if (isDetail) {

                    // 重写无理由退换货
                    malGoodsInfo.setNoReasonToReturnText(getNoReasonToReturnText(malGoodsInfo));

                    // 重写售后服务
                    malGoodsInfo.setGuarantee(getGurantee(malGoodsInfo));

                }
            } catch (Exception e) {
                // Only the stack trace is kept. An item that failed midway keeps any field already
                // set; for example, its return text may be rewritten while its guarantee text is
                // not.
                errorInfos.append(ExceptionUtil.getStackTrace(e)).append(System.lineSeparator());
            }
        }
        // All per-item failures go into one log entry rather than one entry per item.
        if (errorInfos.length() > 0) {
            log.error(errorInfos.toString());

        }
        return malGoodsInfos;
    }

    @Override
    public Map<Long, MalPrice> getMalPrices(List<MalMatGoodsInitParam> malMatGoodsInitParams) {
        return malEcGroupProductService.getMalPrices(malMatGoodsInitParams);
    }

    @Override
    public Map<Long, MalStock> getMalStocks(List<MalMatGoodsInitParam> malMatGoodsInitParams) {
        return malEcGroupProductService.getMalStocks(malMatGoodsInitParams);
    }


    /**
     * Inverts the incoming flag before the enum lookup. "0" becomes "1", and any other value,
     * including null, becomes "0". If the enum name is blank, the result is an empty string.
     * Otherwise the localized tip is prefixed to it.
     */
    private String getNoReasonToReturnText(MalGoodsInfo malGoodsInfo){
        String noReasonToReturnText = malGoodsInfo.getNoReasonToReturnText();
        // Calling equals on the literal keeps a null text from throwing and sends it to the "0"
        // branch.
        if("0".equals(noReasonToReturnText)){
            noReasonToReturnText = "1";
        }else {
            noReasonToReturnText = "0";
        }

        String noReasonToReturn = MalNoReasonToReturnEnum.fromVal(noReasonToReturnText).getName();
        if(StringUtils.isBlank(noReasonToReturn)){
            return "";
        }

        // The tip comes from the resource project under this key, so the prefix follows the user's
        // language.
        String msg = ResManager.loadKDString("温馨提示：","MalXyProductServiceImpl_0",
                "scm-mal-business");
        return msg + noReasonToReturn;
    }

    /**
     * Replaces the after-sales text with an HTML link to the product page built from the product
     * number; the HTML-escaped product name is the link text.
     */
    private String getGurantee(MalGoodsInfo malGoodsInfo){
        // 重写售后服务
        return "<div>"
                + "具体售后信息见西域商品页面"
                + "</div>"
                + "<div>"
                + "<a  href=\"https://www.ehsy.com/product-"
                + StringEscapeUtils.escapeHtml4(malGoodsInfo.getProductNumber())
                + ".html\" target=\"_blank\" >"
                + StringEscapeUtils.escapeHtml4(malGoodsInfo.getProductName())
                + "</a>"
                + "</div>";
    }

    @Override
    public String getEcSyncServiceFlowNumber() {
        // This constant identifies the sync service flow that the caller runs for this platform.
        return "SRM_XY_GOODS_INIT_SUB";
    }

}
