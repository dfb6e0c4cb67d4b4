// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.mvc.list;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormView;

/** A list page: its selected rows, its focused row, and the rows it lists. */
public class ListView extends FormView implements IListView {
    private ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();

    public ListView(ListShowParameter parameter) {
        super(parameter, new DynamicObject(parameter.getBillFormId()));
    }

    /** Selects these rows; the first one gets the focus. */
    public void select(Object... primaryKeyValues) {
        selectedRows = new ListSelectedRowCollection(primaryKeyValues);
    }

    @Override
    public Object getFocusRowPkId() {
        return selectedRows.size() == 0 ? null : selectedRows.getPrimaryKeyValues()[0];
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    /** Asks the plug-ins for filters, order and data provider, then lists what the provider reads. */
    public DynamicObjectCollection listRows() {
        SetFilterEvent filterEvent = new SetFilterEvent();
        BeforeCreateListDataProviderArgs providerArgs = new BeforeCreateListDataProviderArgs();
        for (AbstractFormPlugin plugin : plugins) {
            ((AbstractListPlugin) plugin).setFilter(filterEvent);
            ((AbstractListPlugin) plugin).beforeCreateListDataProvider(providerArgs);
        }
        ListDataProvider provider = providerArgs.getListDataProvider() == null ? new ListDataProvider()
            : providerArgs.getListDataProvider();
        return provider.getData(((ListShowParameter) getFormShowParameter()).getBillFormId(),
            filterEvent.getQFilters(), filterEvent.getOrderBy());
    }
}
