/*
 * Validates entry-row contract numbers on bills of new, renew or change type that sign other
 * contracts, and on cancel bills that sign a protocol. validatorEntryContractNumber runs three
 * checks in order and returns the first failure message. It looks for duplicates within the bill,
 * then for numbers held by another stored entry, then for numbers already used by a
 * current-version contract found through queryContracts. A non-blank message becomes a fatal error
 * on that bill.
 */
package kd.hr.hlcm.opplugin.validator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.domian.repository.ContractApplyEntryRepository;
import kd.hr.hlcm.common.enums.BusinessTypeEnum;

/**
 * 分录中的合同编号存校验，包括当前单据中的给予以及与当前系统中已经存在的数据匹配
 */
public class EntryContractNumberValidator extends AbstractValidator {

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dynamicObject = dataEntity.getDataEntity();
            String errMsg = "";
            String businessType = dynamicObject.getString("businesstype");
            boolean issignother = dynamicObject.getBoolean("issignother");
            boolean issignprotocol = dynamicObject.getBoolean("issignprotocol");

            List<String> businessTypes = Arrays.asList(BusinessTypeEnum.NEW.getCombKey(), BusinessTypeEnum.RENEW.getCombKey(),
                    BusinessTypeEnum.CHANGE.getCombKey());
            // 填写了分录信息，并且根据单据的业务类型来校验分类的合同编号是否需要维护.当前勾选了签署其他合同，并且当前业务类型需要维护
            if (issignother && businessTypes.contains(businessType)) {
                errMsg = validatorEntryContractNumber(dynamicObject);
            }

            // 当前业务类型为合同终止，并且需要签署终止协议，需要维护分录合同编号
            if (issignprotocol && BusinessTypeEnum.CANCEL.getCombKey().equals(businessType)) {
                errMsg = validatorEntryContractNumber(dynamicObject);
            }
            // An empty message means either that no check applied or that all checks passed.
            if (HRStringUtils.isNotBlank(errMsg)) {
                this.addFatalErrorMessage(dataEntity, errMsg);
            }
        }
    }

    /**
     * Returns an empty string when all checks pass; otherwise it returns a message that names only
     * the first offending number.
     */
    private String validatorEntryContractNumber(DynamicObject dynamicObject) {
        DynamicObjectCollection entryCol = dynamicObject.getDynamicObjectCollection("entryentity");
        // The map keeps the row for each number, so a stored entry can be compared with the row
        // that claims the same number.
        Map<String, DynamicObject> conNumberToDyMap = new HashMap<>(entryCol.size());
        Set<String> contractNumbers = new HashSet<>(entryCol.size());
        // 需要保证当前多个分录行中合同编号不能相同
        for (DynamicObject entry : entryCol) {
            String contractNumber = entry.getString("entrycontractnumber");
            // The scan stops at the first repeat; for example, rows A, B, A report A at the third
            // row, and two rows holding the same empty value also count as a repeat.
            if (contractNumbers.contains(contractNumber)) {
                return String.format(Locale.ROOT,
                        ResManager.loadKDString("分录行中合同编号:%1$s存在重复。", "EntryContractNumberValidator_0",
                                "hr-hlcm-business"),
                        contractNumber);
            }
            contractNumbers.add(contractNumber);
            conNumberToDyMap.put(contractNumber, entry);
        }
        // 需要保证当前分录中的合同编号未被其他单据占用
        DynamicObject[] dbEntries = ContractApplyEntryRepository.getInstance().queryAllEntryByContractnumber(contractNumbers);
        if (HRArrayUtils.isNotEmpty(dbEntries)) {
            for (DynamicObject dbEntry : dbEntries) {
                String conNumber = dbEntry.getString("entrycontractnumber");
                DynamicObject entry = conNumberToDyMap.get(conNumber);
                Long dbDyId = dbEntry.getLong("id");
                Long entryId = entry.getLong("id");
                // A stored entry whose id equals this bill's row id is the row itself and is not a
                // conflict; any other non-negative id means another bill holds the number.
                if (dbDyId >= 0 && !dbDyId.equals(entryId)) {
                    return String.format(Locale.ROOT,
                            ResManager.loadKDString("分录行中合同编号:%1$s已被其他单据使用。", "EntryContractNumberValidator_1",
                                    "hr-hlcm-business"),
                            conNumber);
                }
            }
        }
        // 需要保证当前合同编号在系统的当前版本合同中不存在
        List<String> dbConNumbers =
                Arrays.stream(queryContracts(contractNumbers)).map(contract -> contract.getString("number")).collect(Collectors.toList());
        // Only the first matching number is named in the message, even if several exist.
        if (HRCollUtil.isNotEmpty(dbConNumbers)) {
            return ResManager.loadKDString("分录合同编号“%s”系统中已存在，请修改。", "ContractSignApplyRepository_60", "hr-hlcm-business",
                    dbConNumbers.get(0));
        }
        return "";
    }

    private DynamicObject[] queryContracts(Set<String> contractNumbers) {
        // Only current-version contracts with initstatus 2 are matched, and only the number field
        // is read from hlcm_contractsource.
        QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
        qFilter.and("number", "in", contractNumbers);
        qFilter.and("initstatus", "=", "2");
        HRBaseServiceHelper contractHelper = new HRBaseServiceHelper("hlcm_contractsource");
        return contractHelper.query("number", qFilter.toArray());
    }
}
