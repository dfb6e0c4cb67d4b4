package kd.hr.hdm.business.domain.transfer.service;

/**
 * A function of three values.
 */
@FunctionalInterface
public interface HdmFunction<T, U, V, R> {
    R apply(T t, U u, V v);
}
