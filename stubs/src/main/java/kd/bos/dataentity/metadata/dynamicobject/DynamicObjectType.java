// Platform stand-in: the type of a record (an entity or an entry entity) with its fields, read
// from the app's metadata by EntityMetadataCache.
package kd.bos.dataentity.metadata.dynamicobject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * 动态实体类型
 */
public class DynamicObjectType {
    private final String name;
    private final Map<String, Field> fields = new LinkedHashMap<>();

    public DynamicObjectType(String name) {
        this.name = name;
        addField(new Field("id", "long", null));
    }

    public String getName() {
        return name;
    }

    public Map<String, Field> getFields() {
        return fields;
    }

    public void addField(Field field) {
        fields.put(field.getName(), field);
    }

    /** 字段：kind 为 text、long、boolean、date、decimal、ref（引用 refEntity）或 entry（分录 entryType） */
    public static class Field implements IDataEntityProperty {
        private final String name;
        private final String kind;
        private final String refEntity;
        private DynamicObjectType entryType;

        public Field(String name, String kind, String refEntity) {
            this.name = name;
            this.kind = kind;
            this.refEntity = refEntity;
        }

        public Field(String name, DynamicObjectType entryType) {
            this(name, "entry", null);
            this.entryType = entryType;
        }

        @Override
        public String getName() {
            return name;
        }

        public String getKind() {
            return kind;
        }

        public String getRefEntity() {
            return refEntity;
        }

        public DynamicObjectType getEntryType() {
            return entryType;
        }

        public Object defaultValue() {
            switch (kind) {
                case "text": return "";
                case "long": return 0L;
                case "boolean": return Boolean.FALSE;
                case "decimal": return BigDecimal.ZERO;
                default: return null;
            }
        }

        /** 将传入值转换为字段类型的值；引用存其 id */
        public Object convert(Object value) {
            if (value == null || "".equals(value) && !"text".equals(kind)) {
                return "ref".equals(kind) ? null : defaultValue();
            }
            switch (kind) {
                case "text":
                    return value.toString();
                case "long":
                case "ref":
                    if (value instanceof kd.bos.dataentity.entity.DynamicObject) {
                        return convert(((kd.bos.dataentity.entity.DynamicObject) value).getPkValue());
                    }
                    return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
                case "boolean":
                    return value instanceof Boolean ? value
                        : "1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString());
                case "decimal":
                    return value instanceof BigDecimal ? value : new BigDecimal(value.toString());
                case "date":
                    return value instanceof Date ? value : parseDate(value.toString());
                default:
                    throw new IllegalArgumentException("field " + name + " takes no value of " + value.getClass());
            }
        }

        private static Date parseDate(String text) {
            try {
                return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
            } catch (ParseException e) {
                throw new IllegalArgumentException("not a date: " + text, e);
            }
        }
    }
}
