package kd.hr.hdm.business.domain.transfer.service.external;

/**
 * 调动人员服务
 */
public class TransferStaffService {
    private static final TransferStaffService INSTANCE = new TransferStaffService();

    public static TransferStaffService getInstance() {
        return INSTANCE;
    }

    /**
     * The transfer bill fields the batch checks read.
     */
    public String getSelectProperties() {
        return "id,billno,billstatus,person,employee,transferstatus,transferdate";
    }
}
