// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.workflow.api;

/** The running workflow step; its business key is the bill id. */
public interface AgentExecution {
    String getBusinessKey();
}
