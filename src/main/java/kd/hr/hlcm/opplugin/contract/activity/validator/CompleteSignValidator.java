package kd.hr.hlcm.opplugin.contract.activity.validator;

/**
 * 活动任务签署完成校验：校验其签署单据
 */
public class CompleteSignValidator extends kd.hr.hlcm.opplugin.contract.sign.validator.CompleteSignValidator {
}
