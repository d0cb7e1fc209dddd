// Platform stand-in: an entity's metadata, as the app's metadata describes it: its fields, the
// store its records live in, the plug-ins and validators bound to each operation key, and the
// workflow node plug-ins of its process.
package kd.bos.entity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * 主实体类型
 */
public class MainEntityType extends DynamicObjectType {
    private final String storeName;
    private final Map<String, List<String>> operations;
    private final List<String> workflowPlugins;

    public MainEntityType(String name, String storeName, Map<String, List<String>> operations,
        List<String> workflowPlugins) {
        super(name);
        this.storeName = storeName;
        this.operations = operations;
        this.workflowPlugins = workflowPlugins;
    }

    public Map<String, IDataEntityProperty> getAllFields() {
        return new LinkedHashMap<>(getFields());
    }

    public String getStoreName() {
        return storeName;
    }

    /** 操作绑定的插件与校验器类名 */
    public List<String> getOperation(String operationKey) {
        return operations.getOrDefault(operationKey, Collections.emptyList());
    }

    public List<String> getWorkflowPlugins() {
        return workflowPlugins;
    }
}
