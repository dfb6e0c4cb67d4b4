/*
 * Narrows a query's filters to the primary personnel files of given employee numbers. It looks
 * those files up first, then adds an id-in condition to a copy of the caller's filters.
 */
package kd.hr.hdm.business.common.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.hr.hdm.business.domain.service.hspm.IHSPMService;

public class ImportValidateServiceImpl {
    /**
     * Keeps the filters and limits the look-up to the primary files of these employee numbers.
     */
    public QFilter[] filterPrimaryErManFilesByEmpNumber(QFilter[] filters, List<String> empNumbers) {
        // Copying into an ArrayList lets the id condition be appended without touching the
        // caller's array, which the fixed-size Arrays.asList view could not grow.
        List<QFilter> result = new ArrayList<>(Arrays.asList(filters));
        // Ids collect into a set, so a file found twice adds one id to the condition.
        Set<Long> ermanfileIds = Arrays.stream(IHSPMService.getInstance().listPrimaryErManFilesByEmpNumber(empNumbers))
            .map(file -> file.getLong("id")).collect(Collectors.toSet());
        result.add(new QFilter("id", "in", ermanfileIds));
        return result.toArray(new QFilter[0]);
    }
}
