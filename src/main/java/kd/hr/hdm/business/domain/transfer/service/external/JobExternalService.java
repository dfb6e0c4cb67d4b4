/*
 * Reads job records from hbjm_jobhr for a list of job ids and returns one value per job: its grade
 * scheme id, its level scheme id or its job class long name. Every public method goes through
 * byJob, which runs a single query with a fixed field list and maps each row returned by its id.
 * Ids with no matching row are absent from the results.
 */
package kd.hr.hdm.business.domain.transfer.service.external;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Job data (hbjm_jobhr): grade and level schemes and the class long name, per job id.
 */
public class JobExternalService {
    private static final JobExternalService INSTANCE = new JobExternalService();

    public static JobExternalService getInstance() {
        return INSTANCE;
    }

    /**
     * "jobGradeScmId": the job's grade scheme id, null when it has none.
     */
    public Map<Long, Map<String, Object>> getJobGradeRangeByJobId(List<Long> jobIds, Date date) {
        // Collections.singletonMap allows a null value, so a job without a grade scheme still gets
        // an entry. The inner map cannot be modified.
        return byJob(jobIds, job -> Collections.singletonMap("jobGradeScmId", job.get("jobgradescm_id")));
    }

    /**
     * "jobLevelScmId": the job's level scheme id, null when it has none.
     */
    public Map<Long, Map<String, Object>> getJobLevelRangeByJobId(List<Long> jobIds, Date date) {
        return byJob(jobIds, job -> Collections.singletonMap("jobLevelScmId", job.get("joblevelscm_id")));
    }

    public Map<Long, String> invokeGetJobClassLongNameByJobAndBsed(List<Long> jobIds, Date bsed) {
        Map<Long, String> result = new HashMap<>();
        // A job whose class long name is null is left out, so it is missing from the map rather
        // than mapped to null.
        byJob(jobIds, job -> job.getString("jobclass.longname")).forEach((jobId, name) -> {
            if (name != null) {
                result.put(jobId, name);
            }
        });
        return result;
    }

    private static <V> Map<Long, V> byJob(List<Long> jobIds, Function<DynamicObject, V> value) {
        // The map is sized to the id count; duplicate ids in the input collapse into one entry.
        Map<Long, V> result = new HashMap<>(jobIds.size());
        for (DynamicObject job : new HRBaseServiceHelper("hbjm_jobhr").query(
            "id,jobgradescm,joblevelscm,jobclass.longname", new QFilter("id", "in", jobIds).toArray())) {
            result.put(job.getLong("id"), value.apply(job));
        }
        return result;
    }
}
