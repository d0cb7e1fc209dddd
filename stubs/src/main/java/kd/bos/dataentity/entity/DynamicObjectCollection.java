// Platform stand-in: the rows of an entry entity.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * 分录行集合
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private final transient DynamicObjectType dynamicObjectType;

    public DynamicObjectCollection(DynamicObjectType dynamicObjectType) {
        this.dynamicObjectType = dynamicObjectType;
    }

    public DynamicObjectType getDynamicObjectType() {
        return dynamicObjectType;
    }
}
