// Platform stand-in: the options an operation is run with.
package kd.bos.dataentity;

import java.util.HashMap;
import java.util.Map;

/**
 * 操作参数
 */
public class OperateOption {
    private final Map<String, String> variables = new HashMap<>();

    public static OperateOption create() {
        return new OperateOption();
    }

    public String getVariableValue(String name, String defaultValue) {
        return variables.getOrDefault(name, defaultValue);
    }

    public void setVariableValue(String name, String value) {
        variables.put(name, value);
    }
}
