package kd.hr.hdm.common.parttime.entity;

public class DataValidateBuilder {
    /**
     * Wraps one bill for the part-time checks.
     */
    public static <T> DataValidate<T> builderSinge(T data) {
        return new DataValidate<>(data);
    }
}
