package kd.hr.hdm.common.parttime.entity;

import kd.hr.hdm.business.domain.transfer.entity.ValidateContext;

/**
 * The data a part-time check looks at, with the messages and level the checks leave.
 */
public class DataValidate<T> {
    private final T data;
    private final ValidateContext validateContext = new ValidateContext();

    public DataValidate(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public ValidateContext getValidateContext() {
        return validateContext;
    }
}
