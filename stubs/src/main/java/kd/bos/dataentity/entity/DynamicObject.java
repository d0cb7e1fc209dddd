// Platform stand-in: a record of an entity. Values follow the type's fields; a reference is kept
// as the referenced record's id and read as that record as it is now in the store. Dotted paths
// (employee.laborrelstatus.id) and x_id (a reference's id) are read through references. Two
// records are equal when they are the same stored record (entity and id).
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType.Field;
import kd.bos.entity.EntityMetadataCache;
import standin.DataStore;

/**
 * 动态实体数据
 */
public class DynamicObject extends DataEntityBase {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (Field field : type.getFields().values()) {
            values.put(field.getName(), "entry".equals(field.getKind())
                ? new DynamicObjectCollection(field.getEntryType()) : field.defaultValue());
        }
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    @Override
    public Object getPkValue() {
        return values.get("id");
    }

    public Object get(String path) {
        int dot = path.indexOf('.');
        String name = dot < 0 ? path : path.substring(0, dot);
        if (dot < 0 && name.endsWith("_id") && !values.containsKey(name)) {
            return get(name.substring(0, name.length() - 3) + ".id");
        }
        Field field = field(name);
        if (!"ref".equals(field.getKind())) {
            if (dot >= 0) {
                throw new IllegalArgumentException(type.getName() + "." + name + " is not a reference: " + path);
            }
            return values.get(name);
        }
        Long id = (Long) values.get(name);
        String rest = dot < 0 ? null : path.substring(dot + 1);
        if ("id".equals(rest)) {
            // a missing reference reads as id 0
            return id == null ? 0L : id;
        }
        DynamicObject ref = null;
        if (id != null && id != 0L) {
            ref = DataStore.load(field.getRefEntity(), id);
            if (ref == null) {
                ref = new DynamicObject(EntityMetadataCache.getDataEntityType(field.getRefEntity()));
                ref.set("id", id);
            }
        }
        return rest == null || ref == null ? ref : ref.get(rest);
    }

    public void set(String name, Object value) {
        Field field = field(name);
        if ("entry".equals(field.getKind())) {
            values.put(name, value == null ? new DynamicObjectCollection(field.getEntryType()) : value);
        } else {
            values.put(name, field.convert(value));
        }
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public long getLong(String path) {
        Object value = get(path);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        return value == null ? 0L : ((Number) value).longValue();
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public Date getDate(String path) {
        return (Date) get(path);
    }

    public BigDecimal getBigDecimal(String path) {
        return (BigDecimal) get(path);
    }

    public DynamicObject getDynamicObject(String path) {
        return (DynamicObject) get(path);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String path) {
        return (DynamicObjectCollection) get(path);
    }

    /** 同一实体、同一主键（已保存）的数据相等 */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DynamicObject)) {
            return false;
        }
        DynamicObject other = (DynamicObject) o;
        Object pk = getPkValue();
        return type.getName().equals(other.type.getName()) && pk != null && !Long.valueOf(0L).equals(pk)
            && pk.equals(other.getPkValue());
    }

    @Override
    public int hashCode() {
        return Objects.hash(type.getName(), getPkValue());
    }

    private Field field(String name) {
        Field field = type.getFields().get(name);
        if (field == null) {
            throw new IllegalArgumentException("entity " + type.getName() + " has no field " + name);
        }
        return field;
    }
}
