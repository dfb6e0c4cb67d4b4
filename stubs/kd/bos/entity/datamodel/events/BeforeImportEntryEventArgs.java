// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.form.plugin.importentry.resolving.ImportEntryData;

/** The imported rows, per entry key, before they go into the model. */
public class BeforeImportEntryEventArgs extends EventObject {
    public BeforeImportEntryEventArgs(Map<String, List<ImportEntryData>> source) {
        super(source);
    }
}
