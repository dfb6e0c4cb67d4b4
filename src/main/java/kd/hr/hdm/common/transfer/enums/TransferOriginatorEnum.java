/*
 * Originator codes stored on transfer bills: "1" for an application and "4" for my transfer.
 */
package kd.hr.hdm.common.transfer.enums;

/**
 * 调动发起方：调动申请、我的调动
 */
public enum TransferOriginatorEnum {
    APPLY("1"), MY("4");

    private final String originator;

    TransferOriginatorEnum(String originator) {
        this.originator = originator;
    }

    public String getOriginator() {
        return originator;
    }
}
