/*
 * Checks each sign bill of protocol type CON or YG. The main template and every entry template
 * must agree with the bill's sign way and contract type, and the period fields of each entry must
 * be filled consistently. One eConfigId value is carried through the whole bill: null turns the
 * electronic-config check off, 0 means the check is on but no reference config has been found yet,
 * and any other value is the id that every entry template's config must equal. isMatch does the
 * sign-way comparison for both the main and entry templates, and errors accumulate rather than
 * stopping at the first failure.
 */
package kd.hr.hlcm.opplugin.validator;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.utils.ContractSignUtils;
import kd.hr.hlcm.common.enums.ContractPeriodTypeEnum;
import kd.hr.hlcm.common.enums.ProtocolTypeEnum;
import kd.hr.hlcm.common.enums.SignWayEnum;

/**
 * 签署单据合同模版属性变更对多份合同的签署模版保持一致性校验
 */
public class ContractTemplatePropValidator extends AbstractValidator {

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject signBill = extendedDataEntity.getDataEntity();
            // Bills of any other protocol type skip every check below.
            List<String> conYgArrSts = Arrays.asList(ProtocolTypeEnum.CON.getCombKey(), ProtocolTypeEnum.YG.getCombKey());
            if (conYgArrSts.contains(signBill.getString("protocoltype"))) {
                String signWay = signBill.getString("signway");
                Long eConfigId = null;
                // The electronic-config check is turned on only for electronic signing with the
                // single_task sign mode; 0 marks it as on but not yet set.
                if (SignWayEnum.ELECTRONIC.getCombKey().equals(signWay) && HRStringUtils.equals(ContractSignUtils.getSignModeVal(), "single_task")) {
                    eConfigId = 0L;
                }
                // 主合同模板
                DynamicObject contractTemplDy = signBill.getDynamicObject("contractemplate");
                if (contractTemplDy != null) {
                    // The contract type is compared only when the sign way matches, and a null
                    // type on either side counts as a match.
                    boolean error = !isMatch(signWay, contractTemplDy.getString("signway"));
                    if (!error) {
                        DynamicObject type = signBill.getDynamicObject("contracttype");
                        DynamicObject templType = contractTemplDy.getDynamicObject("contracttype");
                        error = type != null && templType != null && !HRObjectUtils.equals(templType, type);
                    }
                    if (error) {
                        addErrorMessage(extendedDataEntity,
                                String.format(ResManager.loadKDString("合同模板“%s”的合同类型和签署方式属性与单据中维护的该字段值不一致。", "ContractTemplatePropValidator_0", "hr-hlcm-opplugin"), contractTemplDy.getString("name")));
                    }
                    // When the check is on, the main template's electronic config becomes the
                    // reference id; if the main template has none, the marker stays 0 and the
                    // first entry template supplies it instead.
                    if (eConfigId != null) {
                        DynamicObject econfig = contractTemplDy.getDynamicObject("econtemplate");
                        if (econfig != null) {
                            eConfigId = econfig.getLong("id");
                        }
                    }
                }
                // Entry rows are checked only when the bill signs other contracts or a protocol.
                if (signBill.getBoolean("issignother") || signBill.getBoolean("issignprotocol")) {
                    DynamicObjectCollection dys = signBill.getDynamicObjectCollection("entryentity");
                    for (DynamicObject dy : dys) {
                        DynamicObject entryTemplDy = dy.getDynamicObject("contracttemplate");
                        if (entryTemplDy != null) {
                            boolean error = !isMatch(signWay, entryTemplDy.getString("signway"));
                            if (!error) {
                                DynamicObject type = dy.getDynamicObject("entrycontracttype");
                                DynamicObject templType = entryTemplDy.getDynamicObject("contracttype");
                                error = type != null && templType != null && !HRObjectUtils.equals(templType, type);
                            }
                            if (error) {
                                addErrorMessage(extendedDataEntity,
                                        String.format(ResManager.loadKDString("合同模板“%s”的“合同类型”和“签署方式”需分别与分录中“合同类型”和单据中“签署方式”保持一致，请修改后再保存。", "ContractTemplatePropValidator_1", "hr-hlcm-opplugin"), entryTemplDy.getString("name")));
                            }
                            if (eConfigId != null) {
                                DynamicObject econfig = entryTemplDy.getDynamicObject("econtemplate");
                                // Example: a main template with config 7 sets eConfigId to 7, so
                                // an entry template with config 9 adds the consistency error; with
                                // no main config, the first entry's id is adopted and later
                                // entries are compared with it. A template with no config
                                // counts as 0, so it adopts nothing and differs from any id.
                                long entryConfigId = econfig == null ? 0L : econfig.getLong("id");
                                if (eConfigId == 0) {
                                    eConfigId = entryConfigId;
                                } else if (!eConfigId.equals(entryConfigId)) {
                                    addErrorMessage(extendedDataEntity,
                                            ResManager.loadKDString("电子签署中，多份合同模板的电子签署配置需保持一致，请检查。", "ContractTemplatePropValidator_3", "hr-hlcm-opplugin"));
                                }
                            }
                        }
                        // The period checks run for every entry row, with or without a template;
                        // for the fixed type, a period of zero or less, a blank unit or a missing
                        // end date each add the same error.
                        DynamicObject periodTypeDy = dy.getDynamicObject("entryperiodtype");
                        // 校验 “合同期限类型”与“合同期限”、“期限单位”、“合同结束日期”逻辑一致性
                        if (periodTypeDy != null && ContractPeriodTypeEnum.FIXED.getPkId() == periodTypeDy.getLong("id")
                                && (dy.getBigDecimal("entryperiod").compareTo(BigDecimal.ZERO) <= 0 || HRStringUtils.isEmpty(dy.getString("entryperiodunit"))
                                || dy.get("entryenddate") == null)) {
                            addErrorMessage(extendedDataEntity,
                                    ResManager.loadKDString("合同期限类型为“固定期限”时，需填写“合同期限”、“期限单位”和“合同结束日期”。", "ContractTemplatePropValidator_2", "hr-hlcm-opplugin"));
                        }

                        // For the COMPTASK type, period and end date must both be set or both be
                        // empty, and a nonzero period also needs a unit.
                        if (periodTypeDy != null && ContractPeriodTypeEnum.COMPTASK.getPkId() == periodTypeDy.getLong("id")) {
                            BigDecimal period = dy.getBigDecimal("entryperiod");
                            Date endDate = dy.getDate("entryenddate");
                            // An empty period and a zero period are treated alike, so period 0
                            // with an end date set is rejected.
                            if ((HRObjectUtils.isEmpty(period) || period.compareTo(BigDecimal.ZERO) == 0) && endDate!=null) {
                                addErrorMessage(extendedDataEntity, ResManager.loadKDString("“合同期限”与“合同结束日期”需同时有值或无值，请检查。",
                                        "ContractTemplatePropValidator_4", "hr-hlcm-opplugin"));
                            }
                            if (!HRObjectUtils.isEmpty(period) && period.compareTo(BigDecimal.ZERO) != 0 ) {
                                if(endDate==null){
                                    addErrorMessage(extendedDataEntity, ResManager.loadKDString("“合同期限”与“合同结束日期”需同时有值或无值，请检查。",
                                            "ContractTemplatePropValidator_4", "hr-hlcm-opplugin"));
                                }
                                if(HRStringUtils.isEmpty(dy.getString("entryperiodunit"))){
                                    addErrorMessage(extendedDataEntity, ResManager.loadKDString("分录中“期限单位”不能为空。",
                                            "ContractTemplatePropValidator_5", "hr-hlcm-opplugin"));
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 校验签署方式与合同模板的设置是否保持一致
     *
     * @param signWay 单据的签署方式
     * @param signWayMulti 合同模板的签署方式，多个以逗号分隔
     * @return 任一为空或模板包含该签署方式时返回true
     */
    private boolean isMatch(String signWay, String signWayMulti) {
        // A blank value on either side counts as a match, so templates without a sign way never
        // fail this check.
        if (HRStringUtils.isEmpty(signWay) || HRStringUtils.isEmpty(signWayMulti)) {
            return true;
        }
        // The template value is split on commas and the bill's sign way must equal one item
        // exactly; spaces after a comma are not trimmed.
        return Arrays.stream(signWayMulti.split(",")).collect(Collectors.toSet()).contains(signWay);
    }
}
