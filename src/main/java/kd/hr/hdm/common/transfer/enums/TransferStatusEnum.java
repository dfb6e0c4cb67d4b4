/*
 * Transfer status codes stored on bills and batch entries: "1" in transfer, "2" effected, "3"
 * terminated, "4" to effect.
 */
package kd.hr.hdm.common.transfer.enums;

/**
 * 调动状态
 */
public enum TransferStatusEnum {
    IN_TRANSFER("1"), EFFECTED("2"), TERMINATED("3"), TO_EFFECT("4");

    private final String status;

    TransferStatusEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
