package kd.hr.hdm.business.reg.domain.service.impl.proxy;

import kd.bos.entity.datamodel.events.BeforeImportEntryEventArgs;
import kd.sdk.hr.hdm.business.parttime.IBatchPartTimeImportExtendService;

/**
 * The default part-time import extension: it changes nothing until a customer registers one.
 */
public class BatchPartTimeImportExtendServiceImpl implements IBatchPartTimeImportExtendService {
    @Override
    public void extendPartTimeEntryImport(BeforeImportEntryEventArgs args) {
    }
}
