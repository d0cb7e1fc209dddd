/*
 * Checks the contract-template rows in "entryentity". For an FS protocol with electronic signing,
 * more than one row is a fatal error. For new, renew and change bills that are not FS, at most one
 * distinct template may belong to the bill's contract category. Contract type ids from all checked
 * bills are gathered first, and their group ids are loaded in one query into a map. A second pass
 * then tests each bill against that map.
 */
package kd.hr.hlcm.opplugin.validator;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.common.HLCMCommonRepository;
import kd.hr.hlcm.business.utils.ProxyUtils;
import kd.hr.hlcm.common.enums.BusinessTypeEnum;
import kd.hr.hlcm.common.enums.ContractTypeCatEnum;
import kd.hr.hlcm.common.enums.ProtocolTypeEnum;
import kd.hr.hlcm.common.enums.SignWayEnum;

/**
 * 合同模板选择校验：电子签署时合同模板只能选择1份，同一合同大类下的合同模板只能保留1个
 */
public class MustMainContractValidator extends AbstractValidator {

    @Override
    public void validate() {

        // When ProxyUtils.isEntryEntitySingleSelect() returns false, no bill in the batch is
        // checked.
        if (!ProxyUtils.isEntryEntitySingleSelect()) {
            return;
        }

        ExtendedDataEntity[] dataEntities = getDataEntities();
        // Only bills that isIgnore keeps add their ids, which is enough because the map is read
        // only in the non-ignored branch below.
        Set<Long> contractTypeIdSet = Sets.newHashSetWithExpectedSize(dataEntities.length);
        // 待操作数据范围获取合同类型id集合
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            if (this.isIgnore(dataEntity)) {
                continue;
            }
            DynamicObjectCollection entryEntityCollection = dataEntity.getDynamicObjectCollection("entryentity");
            Set<Long> contractTypeIds = entryEntityCollection.stream()
                    .map(dy -> dy.getLong("contracttemplate.contracttype.id"))
                    .collect(Collectors.toSet());
            contractTypeIdSet.addAll(contractTypeIds);
        }
        QFilter filter = new QFilter("id", "in", contractTypeIdSet);
        DynamicObject[] contractTypes = HLCMCommonRepository.queryDynamicObjects("hbss_contracttypes", "group", new QFilter[]{filter});
        // Maps contract type id to its "group" id. A type not returned by the query has no key, so
        // its rows never match a category below.
        Map<Long, Long> contractTypesMap = Maps.newHashMapWithExpectedSize(contractTypes.length);
        // id - 分组id
        for (DynamicObject contractTypeDy : contractTypes) {
            contractTypesMap.put(contractTypeDy.getLong("id"), contractTypeDy.getLong("group.id"));
        }
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            DynamicObjectCollection entryEntityCollection = dataEntity.getDynamicObjectCollection("entryentity");
            String protocolType = dataEntity.getString("protocoltype");
            String signWay = dataEntity.getString("signway");
            // 电子签署时分录行数大于1不允许
            if (entryEntityCollection.size() > 1
                    && HRStringUtils.equals(signWay, SignWayEnum.ELECTRONIC.getCombKey())
                    && HRStringUtils.equals(protocolType, ProtocolTypeEnum.FS.getCombKey())) {
                String errorMsg = ResManager.loadKDString("检测到当前签署方式为电子签署，合同模板为必选且只能选择1份。",
                        "MustMainContractValidator_5", "hr-hlcm-opplugin");
                addFatalErrorMessage(extendedDataEntity, errorMsg);
            // 忽略不需校验的单据
            } else if (isIgnore(dataEntity)) {
                continue;
            } else {
                // 根据协议类型获取合同大类
                ContractTypeCatEnum contractTypeCatEnum = ContractTypeCatEnum.CON;
                String contractTypeCatStr = ResManager.loadKDString("劳动合同大类", "MustMainContractValidator_1", "hr-hlcm-opplugin");
                if (HRStringUtils.equals(protocolType, ProtocolTypeEnum.YG.getCombKey())) {
                    contractTypeCatStr = ResManager.loadKDString("用工协议大类", "MustMainContractValidator_2", "hr-hlcm-opplugin");
                    contractTypeCatEnum = ContractTypeCatEnum.EMP;
                }
                // An effectively final copy is needed so the value can be read inside the filter
                // lambda.
                final ContractTypeCatEnum finalContractTypeCatEnum = contractTypeCatEnum;
                // Keeps rows whose contract type's group equals the category's pk id.
                // Objects.equals gives false when the group id is null, for example when the type
                // is missing from the map. Template numbers are collected into a set, so templates
                // T1, T1, T2 give {T1, T2}, which is an error. Templates T1, T1 give {T1}, which
                // passes.
                Set<String> contractTemplateNumberSet = entryEntityCollection.stream()
                        .filter(entryEntityDy -> {
                            // 根据合同类型id查询分组id，是否为对应的合同大类
                            long contractTypeId = entryEntityDy.getLong("contracttemplate.contracttype.id");
                            Long groupId = contractTypesMap.get(contractTypeId);
                            return Objects.equals(groupId, finalContractTypeCatEnum.getPkId());
                        }).map(entryEntityDy -> entryEntityDy.getString("contracttemplate.number"))
                        .collect(Collectors.toSet());
                // The set has no fixed order, so the numbers in the message may appear in any
                // order.
                String contractTemplateNumbers = String.join(",", contractTemplateNumberSet);
                // 同一合同大类下存在一个以上的合同模版
                if (contractTemplateNumberSet.size() > 1) {
                    addFatalErrorMessage(extendedDataEntity,
                            String.format(Locale.ROOT, ResManager.loadKDString("%1$s均为%2$s的合同模板，请保留1个。",
                                    "MustMainContractValidator_3", "hr-hlcm-opplugin"), contractTemplateNumbers, contractTypeCatStr));
                }
            }
        }
    }

    /**
     * 某些场景不需要校验
     * @return 是否 忽略校验
     */
    private boolean isIgnore(DynamicObject dataEntity) {
        // Returns true, meaning skip, when the business type is not NEW, RENEW or CHANGE, or when
        // the protocol is FS. Because of the OR, an FS bill is always ignored, whatever its
        // business type.
        String businessType = dataEntity.getString("businesstype");
        String protocolType = dataEntity.getString("protocoltype");
        return !Lists.newArrayList(
                 BusinessTypeEnum.NEW.getCombKey(),
                BusinessTypeEnum.RENEW.getCombKey(),
                BusinessTypeEnum.CHANGE.getCombKey())
                .contains(businessType) || HRStringUtils
                .equals(protocolType, ProtocolTypeEnum.FS.getCombKey());
    }

}
