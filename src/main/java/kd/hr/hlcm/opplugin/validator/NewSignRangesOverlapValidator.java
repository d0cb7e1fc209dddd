/*
 * For new labour-contract bills, checks whether the planned start and end dates overlap an
 * existing current-version labour contract of the same person and post type. One "or"-combined
 * query loads all candidate contracts for the batch. The results are grouped by a PosTypePerson
 * key built by the same function used for the bills. Each bill then looks up its own group. Only
 * the first overlapping contract found per bill is reported, and a configuration switch can turn
 * the check off.
 */
package kd.hr.hlcm.opplugin.validator;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hlcm.business.common.HLCMCommonRepository;
import kd.hr.hlcm.business.utils.HLCMDateUtils;
import kd.hr.hlcm.common.entity.PosTypePerson;
import kd.hr.hlcm.common.enums.BusinessTypeEnum;
import kd.hr.hlcm.common.enums.ContractFileSignStatusEnum;
import kd.hr.hlcm.common.enums.ProtocolTypeEnum;
import kd.sdk.hr.hpfs.business.config.service.IDevParamConfigService;

/**
 * 新增合同与同岗位类型同人员的合同存在日期交叉校验
 */
public class NewSignRangesOverlapValidator extends AbstractValidator {

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        List<QFilter> filters = Lists.newArrayListWithCapacity(dataEntities.length);
        // The same key function is applied to bills and to queried contracts. A lookup matches
        // only when the keys built from both sides compare equal. A missing "postype" becomes 0 on
        // both sides, so bills and contracts without a post type group together.
        Function<DynamicObject, PosTypePerson> keyFunction = (dataEntity) -> {
            // 岗位类别可能为空，为空时取0
            long posTypeId = Optional.ofNullable(dataEntity.getDynamicObject("postype"))
                    .map(dy -> dy.getLong("id")).orElse(0L);
            return new PosTypePerson(
                    posTypeId,
                    dataEntity.getLong("person_id"));
        };
        // 1.构建查询过滤条件，岗位类别和人员ID
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // 新增劳动合同单据才需执行
            if (HRStringUtils.equals(
                    dataEntity.getString("businesstype"), BusinessTypeEnum.NEW.getCombKey())
                    && HRStringUtils.equals(
                            dataEntity.getString("protocoltype"), ProtocolTypeEnum.CON.getCombKey())) {
                PosTypePerson posTypePerson = keyFunction.apply(dataEntity);
                QFilter personFilter = new QFilter("person", "=", posTypePerson.getPersonId())
                        .and("postype", "=", posTypePerson.getPosTypeId());
                filters.add(personFilter);
            }
        }
        // With no new labour-contract bill in the batch, neither the query nor the check runs.
        if (filters.isEmpty()) {
            return;
        }
        // 2.查询这些员工+岗位类别的当前版本劳动合同
        QFilter filter = new QFilter("iscurrentversion", "=", "1")
                .and(new QFilter("protocoltype", "=", ProtocolTypeEnum.CON.getCombKey()))
                .and("initstatus", "=", "2");
        filters.stream().reduce((f1, f2) -> f1.or(f2)).ifPresent(filter::and);
        DynamicObject[] personContracts = HLCMCommonRepository.queryDynamicObjects(
                "hlcm_contractsource",
                "number,person.id,postype.id,startdate,enddate,actualenddate,planenddate,signstatus",
                new QFilter[]{filter});
        // 3.员工+岗位类别相同的数据汇总
        Map<PosTypePerson, List<DynamicObject>> contractMap = Arrays.stream(personContracts).collect(Collectors.groupingBy(keyFunction));
        // 4.校验新签合同日期与已有合同是否交叉
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // 新增劳动合同单据才需执行
            if (HRStringUtils.equals(
                    dataEntity.getString("businesstype"), BusinessTypeEnum.NEW.getCombKey())
                    && HRStringUtils.equals(
                            dataEntity.getString("protocoltype"), ProtocolTypeEnum.CON.getCombKey())) {
                // The switch is read once for each qualifying bill. Only the exact value "false"
                // skips the check, so null or any other value keeps it on.
                String isValidate = IDevParamConfigService.getInstance().queryBusinessValueByBusinessKey("hlcm_contract_newsign_datecross_validate");
                if (HRStringUtils.equals(isValidate, "false")) {
                    continue;
                }
                List<DynamicObject> contracts = contractMap.get(keyFunction.apply(dataEntity));
                // 该人员没有相关合同，直接跳过
                if (CollectionUtils.isEmpty(contracts)) {
                    continue;
                }
                Date newStartDate = dataEntity.getDate("startdate");
                Date newEndDate = dataEntity.getDate("enddate");
                // Only the first overlapping contract is named in the message. It is added with
                // addMessage, not addFatalErrorMessage as in the sibling validators.
                contractRangesOverlap(newStartDate, newEndDate, contracts)
                        .ifPresent(dy -> addMessage(extendedDataEntity,
                                String.format(Locale.ROOT,
                                        ResManager.loadKDString("检测到合同开始日期、计划结束时间与%s的合同生效时间存在交叉，请检查。",
                                                "NewSignRangesOverlapValidator_0","hr-hlcm-opplugin"
                                        ), dy.getString("number"))));
            }
        }
    }

    /**
     * Returns the first contract in list order whose effective range overlaps the new range, or
     * empty if none does. Discard-signed contracts are skipped. The end date is taken from
     * "actualenddate" if set, otherwise "planenddate", otherwise "enddate". So a contract ended
     * early stops blocking from its actual end, even when its planned end is later.
     * HLCMDateUtils.rangesOverlap decides the overlap.
     */
    private Optional<DynamicObject> contractRangesOverlap(Date newStartDate, Date newEndDate, List<DynamicObject> contracts) {
        for (DynamicObject contract : contracts) {
            // 已作废签署的合同忽略
            if (HRStringUtils.equals(contract.getString("signstatus"), ContractFileSignStatusEnum.DISCARD_SIGNED.getCombKey())) {
                continue;
            }
            Date startDate = contract.getDate("startdate");
            // 结束日期取值顺序：actualenddate > planenddate > enddate
            Date endDate;
            if (contract.getDate("actualenddate") != null) {
                endDate = contract.getDate("actualenddate");
            } else if (contract.getDate("planenddate") != null) {
                endDate = contract.getDate("planenddate");
            } else {
                endDate = contract.getDate("enddate");
            }
            if (HLCMDateUtils.rangesOverlap(newStartDate, newEndDate, startDate, endDate)) {
                return Optional.of(contract);
            }
        }
        return Optional.empty();
    }

}
