package kd.hr.hdm.business.domain.transfer.service;

/**
 * An action on three values.
 */
@FunctionalInterface
public interface HdmConsumer<T, U, V> {
    void accept(T t, U u, V v);
}
