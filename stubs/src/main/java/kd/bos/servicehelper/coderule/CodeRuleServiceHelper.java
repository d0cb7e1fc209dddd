// Platform stand-in: code rules. A rule is a stored bos_coderule record naming the entity
// (entitynumber), a prefix and its running serial; numbers are the prefix and a six-digit serial.
package kd.bos.servicehelper.coderule;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 编码规则服务
 */
public class CodeRuleServiceHelper {
    private static final HRBaseServiceHelper RULES = new HRBaseServiceHelper("bos_coderule");

    public static boolean isExist(String entityNumber, DynamicObject dataEntity, String orgId) {
        return rule(entityNumber) != null;
    }

    public static String[] getBatchNumber(String entityNumber, DynamicObject dataEntity, String orgId, int count) {
        DynamicObject rule = rule(entityNumber);
        if (rule == null) {
            throw new IllegalStateException("no code rule for " + entityNumber);
        }
        long serial = rule.getLong("serial");
        String[] numbers = new String[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = rule.getString("prefix") + String.format("%06d", ++serial);
        }
        rule.set("serial", serial);
        RULES.save(new DynamicObject[] {rule});
        return numbers;
    }

    private static DynamicObject rule(String entityNumber) {
        return RULES.queryOne("prefix,serial", new QFilter("entitynumber", "=", entityNumber).toArray());
    }
}
