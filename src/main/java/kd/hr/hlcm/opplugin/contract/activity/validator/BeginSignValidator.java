package kd.hr.hlcm.opplugin.contract.activity.validator;

/**
 * 活动任务发起签署校验：校验其签署单据
 */
public class BeginSignValidator extends kd.hr.hlcm.opplugin.contract.sign.validator.BeginSignValidator {
}
