/*
 * Pairs one bill or entry with the ValidateContext its checks fill, so validators pass both
 * together and messages can be read back per bill afterwards.
 */
package kd.hr.hdm.business.domain.transfer.entity;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A bill together with the validation context its checks write to.
 */
public class DataDiv {
    private final DynamicObject dataEntity;
    private final ValidateContext validatorContext;

    public DataDiv(DynamicObject dataEntity, ValidateContext validatorContext) {
        this.dataEntity = dataEntity;
        this.validatorContext = validatorContext;
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    public ValidateContext getValidatorContext() {
        return validatorContext;
    }
}
