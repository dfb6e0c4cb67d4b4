package kd.hr.hdm.formplugin.transfer.web.provider;

import kd.bos.mvc.list.ListDataProvider;

/**
 * List data of the current user's "my transfer" bills.
 */
public class MyTransferListProvider extends ListDataProvider {
}
