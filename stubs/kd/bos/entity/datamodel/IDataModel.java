// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public interface IDataModel {
    Object getValue(String key);

    void setValue(String key, Object value);

    DynamicObject getDataEntity();

    DynamicObjectCollection getEntryEntity(String key);

    void deleteEntryRow(String key, int rowIndex);

    Object getContextVariable(String key);
}
