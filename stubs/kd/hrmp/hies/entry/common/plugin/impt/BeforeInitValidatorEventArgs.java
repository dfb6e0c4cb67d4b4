// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.hrmp.hies.entry.common.plugin.impt;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.hrmp.hies.entry.common.enu.EntryValidatorEnum;
import kd.hrmp.hies.entry.core.validate.AbstractEntryValidateHandler;

/** Collects the validators an entry import runs, in the order they are set. */
public class BeforeInitValidatorEventArgs {
    private final IDataModel dataModel;
    private final List<AbstractEntryValidateHandler> validators = new ArrayList<>();

    public BeforeInitValidatorEventArgs(IDataModel dataModel) {
        this.dataModel = dataModel;
    }

    public IDataModel getDataModel() {
        return dataModel;
    }

    public void setValidator(EntryValidatorEnum type, AbstractEntryValidateHandler validator) {
        validators.add(validator);
    }

    public List<AbstractEntryValidateHandler> getValidators() {
        return validators;
    }
}
