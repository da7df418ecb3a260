// Stand-in for the host platform's MetadataServiceHelper (kd.bos, not available).
package kd.bos.servicehelper;

import kd.bos.entity.MainEntityType;

public class MetadataServiceHelper {
    public static MainEntityType getDataEntityType(String formId) {
        return new MainEntityType(formId);
    }
}
