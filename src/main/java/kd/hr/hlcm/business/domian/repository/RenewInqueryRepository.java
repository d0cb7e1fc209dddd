/*
 * Singleton repository for renewal inquiry bills that loads one bill by id, saves bills, deletes
 * bills whose billstatus is "A", builds empty bill objects, and finds employees that have an
 * active inquiry. All calls go through one service helper bound to the inquiry entity.
 */
package kd.hr.hlcm.business.domian.repository;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hlcm.common.enums.RenewInqueryStatusEnum;

/**
 * 续签问询单仓储
 */
public class RenewInqueryRepository {
    private static final RenewInqueryRepository INSTANCE = new RenewInqueryRepository();

    private final HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hlcm_renewinquery");

    private RenewInqueryRepository() {
    }

    public static RenewInqueryRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject queryById(String id) {
        // The id string is parsed with Long.valueOf, so a non-numeric or null id throws
        // NumberFormatException before any query runs; the loaded fields include the entry
        // collection.
        return serviceHelper.queryOne("id,oldcontract,businessstatus,billstatus,entryentity", Long.valueOf(id));
    }

    /**
     * 保存问询单，返回已保存的单据
     */
    public DynamicObject[] saveInqueryData(DynamicObject[] bills) {
        return serviceHelper.save(bills);
    }

    /**
     * 删除仍为暂存（未提交）的问询单
     */
    public void deleteUnsubmittedData(DynamicObject[] bills) {
        // Collects the primary keys of the given bills; because the delete filter also requires
        // billstatus "A", bills among them in any other status stay in place.
        List<Object> ids = Arrays.stream(bills).map(DynamicObject::getPkValue).collect(Collectors.toList());
        serviceHelper.deleteByFilter(new QFilter("id", "in", ids).and("billstatus", "=", "A").toArray());
    }

    public DynamicObject generateEmptyDynamicObject() {
        return serviceHelper.generateEmptyDynamicObject();
    }

    /**
     * 已存在生效中问询单（问询中或同意，且未作废）的员工id
     */
    public List<Long> queryByEmpIdAndStatus(List<Long> employeeIds) {
        // An inquiry counts as active when its business status is INQUERY or AGREE and its
        // billstatus is not "E"; distinct then keeps each employee id once.
        QFilter filter = new QFilter("employee", "in", employeeIds)
            .and("businessstatus", "in",
                Arrays.asList(RenewInqueryStatusEnum.INQUERY.getCode(), RenewInqueryStatusEnum.AGREE.getCode()))
            .and("billstatus", "!=", "E");
        return Arrays.stream(serviceHelper.query("employee", filter.toArray()))
            .map(bill -> bill.getLong("employee.id")).distinct().collect(Collectors.toList());
    }
}
