/*
 * Queries primary personnel files through a stateless interface. The number look-up builds a
 * number-in filter and hands it to listPrimaryErManFiles, which always adds the isprimary
 * condition.
 */
package kd.hr.hdm.business.domain.service.hspm;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 人事档案服务 (hspm_ermanfile)
 */
public interface IHSPMService {
    static IHSPMService getInstance() {
        return new IHSPMService() {
        };
    }

    /**
     * The primary files of these employee numbers.
     */
    default DynamicObject[] listPrimaryErManFilesByEmpNumber(List<String> empNumbers) {
        return listPrimaryErManFiles(new QFilter("number", "in", empNumbers));
    }

    /**
     * The primary files that the filter selects.
     */
    default DynamicObject[] listPrimaryErManFiles(QFilter filter) {
        // Both filters must hold, and only these fields are loaded: id, number, person, employee,
        // adminorg, company, position and job.
        return new HRBaseServiceHelper("hspm_ermanfile").query("id,number,person,employee,adminorg,company,position,job",
            new QFilter[] {filter, new QFilter("isprimary", "=", Boolean.TRUE)});
    }
}
