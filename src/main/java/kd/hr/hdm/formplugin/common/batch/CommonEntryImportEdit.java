package kd.hr.hdm.formplugin.common.batch;

import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.events.BeforeImportEntryEventArgs;
import kd.bos.form.plugin.importentry.resolving.ImportEntryData;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.hr.hdm.business.common.batch.EntryImportController;

/**
 * Entry import of a batch bill: the imported rows are filled through the bill's import controller,
 * then the bill's extension point runs.
 */
public abstract class CommonEntryImportEdit extends HRCoreBaseBillEdit {
    protected abstract EntryImportController getEntryImportController();

    protected abstract void extendMethod(BeforeImportEntryEventArgs args);

    @Override
    @SuppressWarnings("unchecked")
    public void beforeImportEntry(BeforeImportEntryEventArgs args) {
        super.beforeImportEntry(args);
        ((Map<String, List<ImportEntryData>>) args.getSource()).values()
            .forEach(getEntryImportController()::fillEntryData);
        extendMethod(args);
    }
}
