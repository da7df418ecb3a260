/*
 * Holds one platform's address codes for province, city, county and town.
 * MalDefaultEcAddressMappingService fills the four codes from positions 0 to 3 of the code array
 * that AddressUtil returns for an administrative division. Every field is a plain string with no
 * validation.
 */
package kd.scm.mal.business.receipt.entity;

import java.io.Serializable;

/**
 * 电商平台地址维度信息
 */
public class MalEcAddressMapping implements Serializable {

    /**
     * 电商平台
     */
    private String platform;

    /**
     * Comes from position 0 of the platform code array.
     */
    private String mappingProvinceId;

    /**
     * Comes from position 1 of the platform code array.
     */
    private String mappingCityId;

    /**
     * Comes from position 2 of the platform code array.
     */
    private String mappingCountyId;

    /**
     * Is set to "0" by the default mapping service when the platform returns only three codes.
     */
    private String mappingTownId;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getMappingProvinceId() {
        return mappingProvinceId;
    }

    public void setMappingProvinceId(String mappingProvinceId) {
        this.mappingProvinceId = mappingProvinceId;
    }

    public String getMappingCityId() {
        return mappingCityId;
    }

    public void setMappingCityId(String mappingCityId) {
        this.mappingCityId = mappingCityId;
    }

    public String getMappingCountyId() {
        return mappingCountyId;
    }

    public void setMappingCountyId(String mappingCountyId) {
        this.mappingCountyId = mappingCountyId;
    }

    public String getMappingTownId() {
        return mappingTownId;
    }

    public void setMappingTownId(String mappingTownId) {
        this.mappingTownId = mappingTownId;
    }
}
