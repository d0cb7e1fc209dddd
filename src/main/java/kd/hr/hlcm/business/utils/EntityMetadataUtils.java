/*
 * Lists every field key of an entity by reading its data entity type from the metadata cache and
 * copying the keys of its field map into a new mutable list.
 */
package kd.hr.hlcm.business.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.EntityMetadataCache;

/**
 * 实体元数据工具
 */
public class EntityMetadataUtils {
    private EntityMetadataUtils() {
    }

    /**
     * 实体的全部字段标识
     */
    public static List<String> getEntityFields(String entityNumber) {
        return new ArrayList<>(EntityMetadataCache.getDataEntityType(entityNumber).getAllFields().keySet());
    }
}
