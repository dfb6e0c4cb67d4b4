// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.mvc.form;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;

/** The data behind a form: one row, its entry rows and the context variables. */
public class FormDataModel implements IDataModel {
    private final DynamicObject dataEntity;
    private final Map<String, Object> contextVariables = new HashMap<>();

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
        return contextVariables.get(key);
    }

    public void putContextVariable(String key, Object value) {
        contextVariables.put(key, value);
    }
}
