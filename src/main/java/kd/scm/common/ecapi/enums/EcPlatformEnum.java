/*
 * Lists the e-commerce platforms with their code and display name. fromVal maps a stored code back
 * to a constant, and JdApiParser builds API code segments from the constant names.
 */
package kd.scm.common.ecapi.enums;

/**
 * 电商平台：值为商品来源、订单平台字段及扩展注册中使用的平台编码
 */
public enum EcPlatformEnum {
    ECPLATFORM_SELF("0", "自营"),
    ECPLATFORM_JD("1", "京东"),
    ECPLATFORM_SUNING("2", "苏宁"),
    ECPLATFORM_DL("3", "得力"),
    ECPLATFORM_CG("4", "晨光"),
    ECPLATFORM_XFS("5", "鑫方盛"),
    ECPLATFORM_ZKH("6", "震坤行"),
    ECPLATFORM_XY("7", "西域"),
    ECPLATFORM_JDPRO("8", "京东Pro"),
    UNKNOW("-1", "未知");

    private final String val;
    private final String name;

    EcPlatformEnum(String val, String name) {
        this.val = val;
        this.name = name;
    }

    public String getVal() {
        return val;
    }

    public String getName() {
        return name;
    }

    /**
     * Linear scan over the codes; null or an unmatched code such as "9" yields UNKNOW, as does
     * "-1".
     */
    public static EcPlatformEnum fromVal(String val) {
        for (EcPlatformEnum platform : values()) {
            if (platform.val.equals(val)) {
                return platform;
            }
        }
        return UNKNOW;
    }
}
