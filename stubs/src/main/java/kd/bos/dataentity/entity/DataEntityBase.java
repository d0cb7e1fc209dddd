// Platform stand-in: the base of every record.
package kd.bos.dataentity.entity;

/**
 * 数据实体基类
 */
public abstract class DataEntityBase {
    public abstract Object getPkValue();
}
