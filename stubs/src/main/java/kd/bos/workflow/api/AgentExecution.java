// Platform stand-in: what the workflow hands a node plug-in: the bill's id, the node's current
// approvers and the node.
package kd.bos.workflow.api;

import java.util.List;

public class AgentExecution {
    private final String businessKey;
    private final List<Long> currentApprover;
    private final WorkflowElement currentFlowElement;

    public AgentExecution(String businessKey, List<Long> currentApprover, WorkflowElement currentFlowElement) {
        this.businessKey = businessKey;
        this.currentApprover = currentApprover;
        this.currentFlowElement = currentFlowElement;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public List<Long> getCurrentApprover() {
        return currentApprover;
    }

    public WorkflowElement getCurrentFlowElement() {
        return currentFlowElement;
    }
}
