// Platform stand-in: a workflow node plug-in, notified when a process reaches its node.
package kd.bos.workflow.engine.extitf;

import kd.bos.workflow.api.AgentExecution;

public interface IWorkflowPlugin {
    default void notify(AgentExecution execution) {
    }
}
