// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.mvc.form;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;

/** The data behind a form: one row and its entry rows. No context variables are set here. */
public class FormDataModel implements IDataModel {
    private final DynamicObject dataEntity;

    public FormDataModel(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    @Override
    public Object getValue(String key) {
        return dataEntity.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        dataEntity.set(key, value);
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String key) {
        return dataEntity.getDynamicObjectCollection(key);
    }

    @Override
    public void deleteEntryRow(String key, int rowIndex) {
        getEntryEntity(key).remove(rowIndex);
    }

    @Override
    public Object getContextVariable(String key) {
        return null;
    }
}
