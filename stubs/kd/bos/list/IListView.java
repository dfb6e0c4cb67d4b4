// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {
    Object getFocusRowPkId();

    ListSelectedRowCollection getSelectedRows();
}
