/*
 * Turns personnel files, fetched by id through the part-time person service, into flat maps for a
 * card view. There is one map per file returned, in the order the service returns them. Five plain
 * fields are copied under their own names, and sixteen references are copied under their name plus
 * "_id", which gives 21 keys per card.
 */
package kd.hr.hdm.business.domain.transfer.service.external;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.parttime.external.IParttimePersonService;

/**
 * Card fields of personnel files: the plain fields, and each reference as its id under "field_id".
 */
public class PersonExternalService {
    private static final PersonExternalService INSTANCE = new PersonExternalService();
    private static final String[] FIELDS = {"id", "name", "number", "startdate", "apositiontype"};
    private static final String[] REFERENCES = {"company", "adminorg", "location", "stdposition", "position",
        "job", "laborreltype", "laborrelstatus", "org", "affiliateadminorg", "empgroup", "person", "employee",
        "depemp", "cmpemp", "managingscope"};

    public static PersonExternalService getInstance() {
        return INSTANCE;
    }

    public List<Map<String, Object>> invokeGetCardFields(List<Long> ermanFileIds) {
        return Arrays.stream(IParttimePersonService.getInstance().listErManFileByPkIds(ermanFileIds))
            .map(PersonExternalService::toCard).collect(Collectors.toList());
    }

    private static Map<String, Object> toCard(DynamicObject file) {
        // A capacity of 32 gives a threshold of 24 at the default load factor, which is above the
        // 21 keys, so the map never resizes.
        Map<String, Object> card = new HashMap<>(32);
        Arrays.stream(FIELDS).forEach(field -> card.put(field, file.get(field)));
        // For example, the reference "company" is stored under the key "company_id" with the
        // file's company_id value.
        Arrays.stream(REFERENCES).forEach(field -> card.put(field + "_id", file.get(field + "_id")));
        return card;
    }
}
