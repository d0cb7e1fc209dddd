/*
 * Checks a contract application before ordinary submission. It loads every hlcm_contractapplybase
 * field, then runs SubmitExistProcValidator followed by ContractBaseSaveValidator.
 */
package kd.hr.hlcm.opplugin.contract.apply;

import java.util.List;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.business.utils.EntityMetadataUtils;
import kd.hr.hlcm.opplugin.validator.ContractBaseSaveValidator;
import kd.hr.hlcm.opplugin.validator.SubmitExistProcValidator;

/**
 * 提交前校验
 */
public class PreSubmitOp extends HRDataBaseOp {


    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        List<String> fieldKeys = evt.getFieldKeys();
        // This is the same field set the submit-effect check loads, so ContractBaseSaveValidator
        // sees the same data in both operations.
        fieldKeys.addAll(EntityMetadataUtils.getEntityFields("hlcm_contractapplybase"));
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new SubmitExistProcValidator());
        args.addValidator(new ContractBaseSaveValidator());
    }
}
