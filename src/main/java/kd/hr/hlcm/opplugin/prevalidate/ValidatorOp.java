/*
 * Runtime class annotation naming the field whose value validators take as the sign bill id; it
 * defaults to "id".
 */
package kd.hr.hlcm.opplugin.prevalidate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 校验器按此字段取待校验单据的 id
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ValidatorOp {
    String validateIdKey() default "id";
}
