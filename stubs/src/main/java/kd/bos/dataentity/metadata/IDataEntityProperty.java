// Platform stand-in: a property of an entity's metadata.
package kd.bos.dataentity.metadata;

/**
 * 实体属性
 */
public interface IDataEntityProperty {
    String getName();
}
