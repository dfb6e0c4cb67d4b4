// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.bill;

import kd.bos.form.FormShowParameter;

/** Opens one bill: its id and the status it opens in. */
public class BillShowParameter extends FormShowParameter {
    private Object pkId;
    private OperationStatus status = OperationStatus.VIEW;

    public Object getPkId() {
        return pkId;
    }

    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }

    public OperationStatus getStatus() {
        return status;
    }

    public void setStatus(OperationStatus status) {
        this.status = status;
    }
}
