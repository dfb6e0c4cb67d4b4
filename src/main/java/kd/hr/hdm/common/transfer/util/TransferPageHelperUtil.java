package kd.hr.hdm.common.transfer.util;

/**
 * Select fields of the transfer bill and of the batch transfer bill.
 */
public class TransferPageHelperUtil {
    public static final String QUERYFIELD = "id,billno,person,employee,billstatus,auditstatus,transferstatus,"
        + "transfereffectstatus,transferoutstatus,transferinstatus,transferdate";
    public static final String BATCHQUERYFIELD = "id,billno,billstatus,auditstatus,entryentity.id,"
        + "entryentity.transferstatus,entryentity.transfereffectstatus,entryentity.entrybillstatus,"
        + "entryentity.entryauditstatus";
}
