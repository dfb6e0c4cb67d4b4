/*
 * Reads part-time persons' personnel files (hspm_ermanfile) by id through a stateless interface
 * whose getInstance returns a new anonymous implementation.
 */
package kd.hr.hdm.business.domain.parttime.external;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 兼职人员档案服务
 */
public interface IParttimePersonService {
    static IParttimePersonService getInstance() {
        return new IParttimePersonService() {
        };
    }

    default DynamicObject[] listErManFileByPkIds(List<Long> filePkIds) {
        // Loads status, dates, organisation and assignment fields of each file; quitValidate reads
        // businessstatus from these, where -1 marks a terminated file.
        return new HRBaseServiceHelper("hspm_ermanfile").query("id,businessstatus,startdate,name,number,apositiontype,"
            + "company,adminorg,location,stdposition,position,job,laborreltype,laborrelstatus,org,affiliateadminorg,"
            + "empgroup,person,employee,depemp,cmpemp,managingscope",
            new QFilter("id", "in", filePkIds).toArray());
    }
}
