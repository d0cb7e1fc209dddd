package kd.hr.hlcm.opplugin.contract.activity.validator;

import kd.hr.hlcm.opplugin.contract.sign.validator.ConfirmArchiveValidator;

/**
 * 活动任务归档校验：校验其签署单据
 */
public class ArchiveValidator extends ConfirmArchiveValidator {
}
