/*
 * Singleton repository over contract apply bills that reports which of the given employees already
 * have a bill in the PROCESSIN handle status.
 */
package kd.hr.hlcm.business.domian.repository;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hlcm.common.enums.HandleStatusEnum;

/**
 * 合同（协议）申请单仓储
 */
public class ContractApplyRepository {
    private static final ContractApplyRepository INSTANCE = new ContractApplyRepository();

    private final HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hlcm_contractapplybase");

    private ContractApplyRepository() {
    }

    public static ContractApplyRepository getInstance() {
        return INSTANCE;
    }

    /**
     * 存在处理中的合同（协议）申请单的员工id
     */
    public List<Long> queryExistBill(List<Long> employeeIds) {
        // Matches bills by employee id and the PROCESSIN handle status code, and loads only the
        // employee field.
        QFilter filter = new QFilter("employee", "in", employeeIds)
            .and("handlestatus", "=", HandleStatusEnum.PROCESSIN.getCombKey());
        // Several bills for one employee collapse to one id through distinct, so each employee
        // appears at most once, in first-seen order.
        return Arrays.stream(serviceHelper.query("employee", filter.toArray()))
            .map(bill -> bill.getLong("employee.id")).distinct().collect(Collectors.toList());
    }
}
