/*
 * Looks up appointment-removal relations through a stateless interface whose getInstance returns a
 * fresh anonymous implementation, so all behaviour comes from its default method.
 */
package kd.hr.hdm.business.application.transfer.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 调动单应用服务
 */
public interface ITransferBillApplicationService {
    static ITransferBillApplicationService getInstance() {
        return new ITransferBillApplicationService() {
        };
    }

    /**
     * The appointment-removal relation (hdm_appremoverel) of the dispatch number and employee, or
     * null.
     */
    default DynamicObject getAppointRemoveRelObj(String appDispatchNum, Long employeeId) {
        // Both filters must match, and only the id field is selected.
        return new HRBaseServiceHelper("hdm_appremoverel").queryOne("id", new QFilter[] {
            new QFilter("appdispatchnum", "=", appDispatchNum), new QFilter("employee", "=", employeeId)});
    }
}
