/*
 * As a workflow node callback, this appends one inquiry entry row per current approver to the
 * renew inquiry bill named by the business key, then saves the bill. Each row records the
 * approver, the node name as the role, task status 2 and the current time.
 */
package kd.hr.hlcm.opplugin.contract.renew;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.workflow.api.AgentExecution;
import kd.bos.workflow.api.WorkflowElement;
import kd.bos.workflow.engine.extitf.IWorkflowPlugin;
import kd.hr.hlcm.business.domian.repository.RenewInqueryRepository;

/**
 * 询用单工作流节点插件：为当前节点的每个审批人追加一条询用分录
 */
public class InqueryDataInsertPlugin implements IWorkflowPlugin {
    @Override
    public void notify(AgentExecution execution) {
        IWorkflowPlugin.super.notify(execution);
        String businessKey = execution.getBusinessKey();
        DynamicObject dynamicObject = RenewInqueryRepository.getInstance().queryById(businessKey);
        DynamicObjectCollection cols = dynamicObject.getDynamicObjectCollection("entryentity");
        List<Long> currentApprover = execution.getCurrentApprover();
        WorkflowElement currentFlowElement = execution.getCurrentFlowElement();
        for (Long userId : currentApprover) {
            DynamicObject dy = new DynamicObject(cols.getDynamicObjectType());
            dy.set("user", userId);
            dy.set("userrole", currentFlowElement.getName());
            dy.set("taskstatus", "2");
            // seq is taken from the size before each add, so it grows by one per approver; with 2
            // existing rows, approvers A and B get 3 and 4.
            dy.set("seq", cols.size() + 1);
            dy.set("inquerydate", new Date());
            cols.add(dy);
        }
        dynamicObject.set("entryentity", cols);
        RenewInqueryRepository.getInstance().saveInqueryData(new DynamicObject[] {dynamicObject});
    }
}
