// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.workflow.engine.extitf;

import kd.bos.workflow.api.AgentExecution;

public interface IWorkflowPlugin {
    default void notify(AgentExecution execution) {
    }
}
