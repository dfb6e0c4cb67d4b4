// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.list;

import kd.bos.form.FormShowParameter;

/** Opens a list; the bill form id names the entity it lists. */
public class ListShowParameter extends FormShowParameter {
    private String billFormId;

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }
}
