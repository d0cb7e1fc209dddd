/*
 * Runs two sub-validators in turn, first the entry contract number check and then the main
 * contract check, initializing each with this validator's context and data entities before calling
 * its validate.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Arrays;

import kd.bos.entity.validate.AbstractValidator;

/**
 * 合同（协议）申请单基础保存校验：分录合同编号、合同模板选择
 */
public class ContractBaseSaveValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (AbstractValidator validator : Arrays.asList(new EntryContractNumberValidator(), new MustMainContractValidator())) {
            validator.initialize(getValidateContext(), getDataEntities());
            validator.validate();
        }
    }
}
