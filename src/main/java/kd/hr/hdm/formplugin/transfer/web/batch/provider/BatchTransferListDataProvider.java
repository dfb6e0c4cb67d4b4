package kd.hr.hdm.formplugin.transfer.web.batch.provider;

import kd.bos.mvc.list.ListDataProvider;

/**
 * List data of the batch transfer bills.
 */
public class BatchTransferListDataProvider extends ListDataProvider {
}
