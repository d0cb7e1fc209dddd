/*
 * Singleton repository that finds saved entry rows of contract apply bills by contract number,
 * reading each bill's entry collection and matching the entry contract number in memory.
 */
package kd.hr.hlcm.business.domian.repository;

import java.util.Arrays;
import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 合同（协议）申请单分录仓储
 */
public class ContractApplyEntryRepository {
    private static final ContractApplyEntryRepository INSTANCE = new ContractApplyEntryRepository();

    private final HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hlcm_contractapplybase");

    private ContractApplyEntryRepository() {
    }

    public static ContractApplyEntryRepository getInstance() {
        return INSTANCE;
    }

    /**
     * 已保存的分录中合同编号为其中之一的分录行
     */
    public DynamicObject[] queryAllEntryByContractnumber(Collection<String> contractNumbers) {
        // No filter is passed, so every bill is loaded and its entries flattened into one stream;
        // an entry is kept only when its number is in the given collection, so an empty collection
        // yields an empty array.
        return Arrays.stream(serviceHelper.query("entryentity", null))
            .flatMap(bill -> bill.getDynamicObjectCollection("entryentity").stream())
            .filter(entry -> contractNumbers.contains(entry.getString("entrycontractnumber")))
            .toArray(DynamicObject[]::new);
    }
}
