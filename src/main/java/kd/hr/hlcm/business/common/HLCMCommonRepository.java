/*
 * Static helper that runs a query against any entity, given its entity number, a comma-separated
 * property list and an array of filters, and returns the loaded rows.
 */
package kd.hr.hlcm.business.common;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 通用仓储
 */
public class HLCMCommonRepository {
    private HLCMCommonRepository() {
    }

    /**
     * 按条件查询实体数据
     */
    public static DynamicObject[] queryDynamicObjects(String entityNumber, String properties, QFilter[] filters) {
        return new HRBaseServiceHelper(entityNumber).query(properties, filters);
    }
}
