package kd.hr.hdm.business.personnelchange.servicehelper;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class PersonnelChangeServiceHelper {
    /**
     * The ids of the change actions (hpfs_chgaction) set up for the business key and bill form.
     */
    public static List<Long> getAffactionMapByBusinessKey(String businessKey, String formId) {
        return Arrays.stream(new HRBaseServiceHelper("hpfs_chgaction").query("id", new QFilter[] {
            new QFilter("businesskey", "=", businessKey), new QFilter("billform", "=", formId)}))
            .map(action -> action.getLong("id")).collect(Collectors.toList());
    }
}
