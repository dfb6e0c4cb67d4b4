/*
 * Batch transfer operation kinds: save, submit, and submit with effect.
 */
package kd.hr.hdm.common.transfer.enums;

/**
 * 批量调动的操作类型
 */
public enum TransferOperateTypeEnum {
    SAVE, SUBMIT, SUBMITEFFECT
}
