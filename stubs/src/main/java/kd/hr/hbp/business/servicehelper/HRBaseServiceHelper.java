// Platform stand-in: the HR base's data service for one entity, over the in-memory store. Queries
// load every field of the entity, whatever properties are named.
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import standin.DataStore;

/**
 * HR 基础数据服务
 */
public class HRBaseServiceHelper {
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }

    public DynamicObject[] query(String selectProperties, QFilter[] filters) {
        return DataStore.query(entityName, filters);
    }

    public DynamicObject queryOne(String selectProperties, QFilter[] filters) {
        DynamicObject[] records = query(selectProperties, filters);
        return records.length == 0 ? null : records[0];
    }

    public DynamicObject queryOne(String selectProperties, Object pkValue) {
        return queryOne(selectProperties, new QFilter("id", "=", pkValue).toArray());
    }

    /** 保存并返回已保存的数据（新数据获得 id） */
    public DynamicObject[] save(DynamicObject[] dataEntities) {
        Arrays.stream(dataEntities).forEach(DataStore::save);
        return dataEntities;
    }

    public void updateDatas(DynamicObject[] dataEntities) {
        save(dataEntities);
    }

    public void deleteByFilter(QFilter[] filters) {
        Arrays.stream(query("id", filters)).forEach(DataStore::delete);
    }
}
