/*
 * Singleton repository for contract records that loads contracts by primary key with only the id
 * and inquiry status fields, and saves changed contracts back through the same service helper.
 */
package kd.hr.hlcm.business.domian.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 合同仓储
 */
public class ContractRepository {
    private static final ContractRepository INSTANCE = new ContractRepository();

    private final HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hlcm_contract");

    private ContractRepository() {
    }

    public static ContractRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] queryByPkValue(List<?> pkValues) {
        // Requests only id and inquerystatus for rows whose primary key is in the given list.
        return serviceHelper.query("id,inquerystatus", new QFilter("id", "in", pkValues).toArray());
    }

    public void save(DynamicObject[] contracts) {
        serviceHelper.save(contracts);
    }
}
