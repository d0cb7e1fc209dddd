/*
 * Runtime class annotation that lists extra field keys an operation plugin adds to the fields it
 * loads.
 */
package kd.hr.hlcm.opplugin.prevalidate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 操作前需加载的字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PreValidateOp {
    String[] onPrepareProperties();
}
