// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.entity.operate.result;

public interface IOperateInfo {
    String getMessage();
}
