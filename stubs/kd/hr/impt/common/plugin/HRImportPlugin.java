// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.hr.impt.common.plugin;

public interface HRImportPlugin {
    default void beforeQueryRefBd(BeforeQueryRefBdEventArgs args) {
    }

    default void beforeCallOperation(BeforeCallOperationEventArgs args) {
    }
}
