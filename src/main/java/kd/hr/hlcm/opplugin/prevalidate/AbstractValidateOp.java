/*
 * Base operation plugin that reads its subclass's annotations while fields are prepared.
 * PreValidateOp adds its listed field keys to the fields the operation loads. ValidatorOp stores
 * its id field name as an operation variable, which AbstractSignBillValidator reads back under
 * VALIDATE_ID_KEY.
 */
package kd.hr.hlcm.opplugin.prevalidate;

import java.util.Arrays;

import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * 按注解加载字段并向校验器传递校验 id 字段的操作插件基类
 */
public abstract class AbstractValidateOp extends HRDataBaseOp {
    /** 操作参数：校验 id 字段 */
    public static final String VALIDATE_ID_KEY = "validateIdKey";

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        PreValidateOp preValidateOp = getClass().getAnnotation(PreValidateOp.class);
        if (preValidateOp != null) {
            e.getFieldKeys().addAll(Arrays.asList(preValidateOp.onPrepareProperties()));
        }
        ValidatorOp validatorOp = getClass().getAnnotation(ValidatorOp.class);
        if (validatorOp != null) {
            getOption().setVariableValue(VALIDATE_ID_KEY, validatorOp.validateIdKey());
        }
    }
}
