// Platform stand-in: a node of a workflow process.
package kd.bos.workflow.api;

public class WorkflowElement {
    private final String name;

    public WorkflowElement(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
