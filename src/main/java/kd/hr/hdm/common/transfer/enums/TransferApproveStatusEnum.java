/*
 * Approval status codes of transfer bills; its one constant maps the transfer-in approved state to
 * "C".
 */
package kd.hr.hdm.common.transfer.enums;

/**
 * 调动审批状态
 */
public enum TransferApproveStatusEnum {
    transferInApproved("C");

    private final String approveStatus;

    TransferApproveStatusEnum(String approveStatus) {
        this.approveStatus = approveStatus;
    }

    public String getApproveStatus() {
        return approveStatus;
    }
}
