// Platform stand-in: the in-memory store in place of the platform's database. Records are kept as
// copies per store (an entity and the entities that share its records), and every read hands out
// a fresh copy typed as the entity asked for. Ids are given on first save, entry rows included:
// the next id after the highest one in the store (or in the store's rows of that entry entity).
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType.Field;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

/**
 * 内存数据存储
 */
public final class DataStore {
    private static final Map<String, Map<Long, DynamicObject>> TABLES = new TreeMap<>();
    private static final Map<String, Long> LAST_IDS = new HashMap<>();

    private DataStore() {
    }

    public static synchronized void clear() {
        TABLES.clear();
        LAST_IDS.clear();
    }

    public static synchronized DynamicObject load(String entityName, long id) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityName);
        DynamicObject stored = table(type).get(id);
        return stored == null ? null : copy(stored, type);
    }

    public static synchronized DynamicObject[] query(String entityName, QFilter... filters) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityName);
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject stored : table(type).values()) {
            DynamicObject record = copy(stored, type);
            if (filters == null || Arrays.stream(filters).allMatch(f -> f == null || f.test(record))) {
                result.add(record);
            }
        }
        return result.toArray(new DynamicObject[0]);
    }

    /** 保存记录（无 id 时分配 id），存储其副本 */
    public static synchronized void save(DynamicObject record) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(record.getDynamicObjectType().getName());
        giveIds(record, type.getStoreName());
        table(type).put(record.getLong("id"), copy(record, EntityMetadataCache.getDataEntityType(type.getStoreName())));
    }

    public static synchronized void delete(DynamicObject record) {
        table(EntityMetadataCache.getDataEntityType(record.getDynamicObjectType().getName())).remove(record.getLong("id"));
    }

    /** 全部记录：存储名到记录列表 */
    public static synchronized Map<String, List<DynamicObject>> all() {
        Map<String, List<DynamicObject>> all = new LinkedHashMap<>();
        TABLES.forEach((name, records) -> {
            if (!records.isEmpty()) {
                all.put(name, new ArrayList<>(records.values()));
            }
        });
        return all;
    }

    private static Map<Long, DynamicObject> table(MainEntityType type) {
        return TABLES.computeIfAbsent(type.getStoreName(), k -> new LinkedHashMap<>());
    }

    private static void giveIds(DynamicObject record, String idKey) {
        long id = record.getLong("id");
        long last = LAST_IDS.getOrDefault(idKey, 0L);
        if (id == 0L) {
            // New ids count up from 1 within each store, and within each entry entity's rows,
            // whereas the platform's database hands out large generated long ids, so nothing
            // should depend on their size or order.
            record.set("id", ++last);
        }
        LAST_IDS.put(idKey, Math.max(last, id));
        for (Field field : record.getDynamicObjectType().getFields().values()) {
            if ("entry".equals(field.getKind())) {
                String rowKey = idKey + "." + field.getName();
                record.getDynamicObjectCollection(field.getName()).forEach(row -> giveIds(row, rowKey));
            }
        }
    }

    private static DynamicObject copy(DynamicObject source, DynamicObjectType type) {
        DynamicObject copy = new DynamicObject(type);
        for (Field field : type.getFields().values()) {
            String name = field.getName();
            if ("entry".equals(field.getKind())) {
                DynamicObjectCollection rows = copy.getDynamicObjectCollection(name);
                source.getDynamicObjectCollection(name).forEach(row -> rows.add(copy(row, rows.getDynamicObjectType())));
            } else {
                copy.set(name, source.get("ref".equals(field.getKind()) ? name + ".id" : name));
            }
        }
        return copy;
    }
}
