/*
 * Checks a contract application before it is submitted for effect. All fields of
 * hlcm_contractapplybase are loaded first. Seven validators then cover the base save rules,
 * new-sign range overlap, multiple values, cancel protocol input, sign way matching, template
 * properties and cancelled bills.
 */
package kd.hr.hlcm.opplugin.contract.apply;

import java.util.List;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.business.utils.EntityMetadataUtils;
import kd.hr.hlcm.opplugin.validator.CancelBillCannotSubmitEffectValidator;
import kd.hr.hlcm.opplugin.validator.CancelProtocolMustInputValidator;
import kd.hr.hlcm.opplugin.validator.ContractBaseSaveValidator;
import kd.hr.hlcm.opplugin.validator.ContractTemplatePropValidator;
import kd.hr.hlcm.opplugin.validator.MatchSignWayValidator;
import kd.hr.hlcm.opplugin.validator.MuchValueValidator;
import kd.hr.hlcm.opplugin.validator.NewSignRangesOverlapValidator;

/**
 * 提交生效前校验
 */
public class PreSubmitEffectOp extends HRDataBaseOp {


    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        List<String> fieldKeys = evt.getFieldKeys();
        // Every field of the base entity is added here, so each validator can read any of them
        // from the records it is given.
        fieldKeys.addAll(EntityMetadataUtils.getEntityFields("hlcm_contractapplybase"));
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // The validators are registered in this order, and adding one here extends the
        // submit-effect checks.
        args.addValidator(new ContractBaseSaveValidator());
        args.addValidator(new NewSignRangesOverlapValidator());
        args.addValidator(new MuchValueValidator());
        args.addValidator(new CancelProtocolMustInputValidator());
        args.addValidator(new MatchSignWayValidator());
        args.addValidator(new ContractTemplatePropValidator());
        args.addValidator(new CancelBillCannotSubmitEffectValidator());
    }
}
