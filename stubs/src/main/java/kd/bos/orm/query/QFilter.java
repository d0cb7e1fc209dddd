// Platform stand-in: a query filter. "and"/"or" change the filter and return it, and combine left
// to right. References compare by id (a missing one as 0), booleans equal "1"/"0", numbers by value.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 查询过滤条件
 */
public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[] {"and", filter});
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[] {"or", filter});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    /** 记录是否满足条件 */
    public boolean test(DynamicObject record) {
        boolean result = matches(key(record.get(property)));
        for (Object[] nest : nests) {
            boolean next = ((QFilter) nest[1]).test(record);
            result = "and".equals(nest[0]) ? result && next : result || next;
        }
        return result;
    }

    private boolean matches(String actual) {
        switch (cp) {
            case "=":
                return actual.equals(key(value));
            case "!=":
                return !actual.equals(key(value));
            case "in":
                Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
                return values.stream().anyMatch(v -> actual.equals(key(v)));
            // Any operator but =, != and in throws in this stub, while the platform's QFilter also
            // takes comparisons such as > and like.
            default:
                throw new UnsupportedOperationException("QFilter operator " + cp);
        }
    }

    private static String key(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value == null) {
            return "0";
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
        }
        return value.toString();
    }
}
