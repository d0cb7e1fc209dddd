/*
 * When a node approver agrees, this reloads the inquiry bill, finds the current user's entry row
 * within the latest node's role, and marks it agreed in both task status and node opinion. The
 * latest node is the role of the last entry row, which works because InqueryDataInsertPlugin
 * appends rows node by node; a user with no row there marks none. Only the first data entity is
 * handled, and the modifier and modify time are stamped before saving.
 */
package kd.hr.hlcm.opplugin.contract.renew;

import java.util.Date;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hlcm.business.domian.repository.RenewInqueryRepository;
import kd.hr.hlcm.common.enums.RenewInqueryTaskStatusEnum;

/**
 * 工作流节点询用任务同意
 */
public class InqueryTaskAgreeOp extends HRDataBaseOp {
    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        if (!ObjectUtils.isEmpty(dataEntities)) {
            Object pkValue = dataEntities[0].getPkValue();
            DynamicObject dynamicObject = RenewInqueryRepository.getInstance().queryById(pkValue.toString());
            DynamicObjectCollection cols = dynamicObject.getDynamicObjectCollection("entryentity");
            // The role on the last row identifies the node currently being approved.
            String roleName = cols.get(cols.size() - 1).getString("userrole");
            long currUserId = RequestContext.get().getCurrUserId();
            // A match needs both the current role and the current user, so a row the same user
            // holds at an earlier node is not picked. findFirst takes the earliest matching row.
            DynamicObject object = cols.stream()
                .filter(dy -> StringUtils.equals(roleName, dy.getString("userrole"))
                    && currUserId == dy.getLong("user.id"))
                .findFirst().orElse(null);
            // A user with no row at that node, such as a delegate, marks no row.
            int index = cols.indexOf(object);
            if (index >= 0) {
                DynamicObject setObj = cols.get(index);
                setObj.set("taskstatus", RenewInqueryTaskStatusEnum.AGREE.getCode());
                setObj.set("nodeopinion", RenewInqueryTaskStatusEnum.AGREE.getCode());
            }
            dynamicObject.set("entryentity", cols);
            dynamicObject.set("modifytime", new Date());
            dynamicObject.set("modifier", RequestContext.get().getCurrUserId());

            // This collects the distinct roles across all rows. A single role means every row came
            // from one node; for example, two approvers at the first node give a set of size one,
            // and the bill status becomes D.
            Set<String> roleSet = cols.stream().map(dy -> dy.getString("userrole"))
                .collect(Collectors.toSet());
            // 所有分录同属一个节点时 单据状态置为D
            if (roleSet.size() == 1) {
                dynamicObject.set("billstatus", "D");
            }
            RenewInqueryRepository.getInstance().saveInqueryData(new DynamicObject[] {dynamicObject});
        }
    }

}
