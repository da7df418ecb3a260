/*
 * Rewrites a JD API code into the matching code of another platform by swapping the platform
 * segment.
 */
package kd.scm.common.helper.apiconnector.api.parser;

import kd.scm.common.ecapi.enums.EcPlatformEnum;

/**
 * 京东系平台（京东、京东Pro、西域）的接口编码：京东接口编码 SRM_JD_xxx 在其他平台为 SRM_<平台>_xxx
 */
public class JdApiParser {

    private static final String JD_PREFIX = "SRM_JD_";
    private static final String PLATFORM_PREFIX = "ECPLATFORM_";

    public static String getJdApiNumber(String platformVal, String jdApiNumber) {
        EcPlatformEnum platform = EcPlatformEnum.fromVal(platformVal);
        // Codes without the JD prefix, and codes for unknown or null platforms, pass through
        // unchanged.
        if (platform == EcPlatformEnum.UNKNOW || !jdApiNumber.startsWith(JD_PREFIX)) {
            return jdApiNumber;
        }
        // E.g. platform "8" gives ECPLATFORM_JDPRO, which becomes JDPRO without its prefix, so
        // SRM_JD_GOODS_getSimilarSku becomes SRM_JDPRO_GOODS_getSimilarSku. Every platform that
        // fromVal recognizes is rewritten this way.
        return "SRM_" + platform.name().substring(PLATFORM_PREFIX.length()) + "_"
                + jdApiNumber.substring(JD_PREFIX.length());
    }
}
