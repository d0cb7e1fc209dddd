/*
 * Restores related records after sign bills are deleted. Sign prewarnings that match a deleted
 * bill by employee, position type and protocol type go back to the unhandled status, and hire
 * person records of deleted new-sign bills go back to not started. Each method reads the deleted
 * bills only to build keys, sets the status on the matching rows in memory, and writes them back
 * in one batch.
 */
package kd.hr.hlcm.business.prewarn;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hlcm.common.enums.BusinessTypeEnum;

/**
 * 签订预警及入职人员启动状态同步服务
 */
public class SyncStartStatusService {
    private static final SyncStartStatusService INSTANCE = new SyncStartStatusService();

    /** 签订预警处理状态：未处理 */
    private static final String PREWARN_UNHANDLED = "0";

    /** 入职人员启动状态：未启动 */
    private static final String NOT_STARTED = "0";

    private final HRBaseServiceHelper preWarnHelper = new HRBaseServiceHelper("hlcm_signprewarn");

    private final HRBaseServiceHelper hirePersonHelper = new HRBaseServiceHelper("hlcm_hireperson");

    private SyncStartStatusService() {
    }

    public static SyncStartStatusService getInstance() {
        return INSTANCE;
    }

    /**
     * 删除签署单据后，同一员工、岗位类型及协议类型的签订预警恢复为未处理
     */
    public void deleteSignBillToPreWarn(DynamicObject[] bills) {
        // The query narrows prewarnings by employee, and a prewarning is kept only when its
        // composite key matches one built from a deleted bill. For example, a bill with employee
        // 5, position type 7 and protocol type "1" has the key "5_7_1", and it matches only a
        // prewarning with that same triple.
        Set<String> billKeys = Arrays.stream(bills).map(SyncStartStatusService::preWarnKey).collect(Collectors.toSet());
        List<Long> employeeIds = Arrays.stream(bills).map(bill -> bill.getLong("employee.id")).collect(Collectors.toList());
        DynamicObject[] preWarns = Arrays.stream(preWarnHelper.query("employee,postype,protocoltype,handlestatus",
                new QFilter("employee", "in", employeeIds).toArray()))
            .filter(preWarn -> billKeys.contains(preWarnKey(preWarn))).toArray(DynamicObject[]::new);
        Arrays.stream(preWarns).forEach(preWarn -> preWarn.set("handlestatus", PREWARN_UNHANDLED));
        preWarnHelper.updateDatas(preWarns);
    }

    /**
     * 删除新签单据后，其入职人员恢复为未启动
     */
    public void syncHirePersonStartStatus(DynamicObject[] bills) {
        // Only bills whose business type is NEW contribute a person id; bills of every other
        // business type are ignored.
        List<Long> personIds = Arrays.stream(bills)
            .filter(bill -> BusinessTypeEnum.NEW.getCombKey().equals(bill.getString("businesstype")))
            .map(bill -> bill.getLong("person.id")).collect(Collectors.toList());
        DynamicObject[] hirePersons = hirePersonHelper.query("person,startstatus",
            new QFilter("person", "in", personIds).toArray());
        Arrays.stream(hirePersons).forEach(hirePerson -> hirePerson.set("startstatus", NOT_STARTED));
        hirePersonHelper.updateDatas(hirePersons);
    }

    private static String preWarnKey(DynamicObject record) {
        // Joins the employee id, the position type id and the protocol type with underscores, so
        // bills and prewarnings are compared on the same composite string.
        return record.getLong("employee.id") + "_" + record.getLong("postype.id") + "_" + record.getString("protocoltype");
    }
}
