/*
 * Validates the entries of a batch transfer: each entry gets its own DataDiv and context. An entry
 * without a person fails at once; the others go to the transfer validator's in-process check along
 * with the ids of all entries. Save, submit and submit-and-effect share that pass, and
 * submit-and-effect adds a draft check on each result. buildOperateInfoByValResult then counts
 * every entry with any message as a failed person.
 */
package kd.hr.hdm.business.domain.transfer.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hdm.business.domain.transfer.entity.DataDiv;
import kd.hr.hdm.business.domain.transfer.entity.ValidateContext;
import kd.hr.hdm.common.transfer.enums.TransferOperateTypeEnum;

/**
 * 批量调动校验：each entry needs a person without another transfer in process outside the batch.
 */
public interface IBatchTransferValidatorService {
    static IBatchTransferValidatorService getInstance() {
        return new IBatchTransferValidatorService() {
        };
    }

    /**
     * Submit-and-effect also needs every transfer bill to be a draft.
     */
    default List<DataDiv> submitEffectValidate(String appId, List<DynamicObject> transferBills, String menuFlag) {
        // Entry checks run first, and draftValidate then adds to the same contexts, so one entry
        // can carry messages from both.
        List<DataDiv> dataDivs = validateEntries(transferBills);
        dataDivs.forEach(ITransferValidatorService.getInstance()::draftValidate);
        return dataDivs;
    }

    default List<DataDiv> saveValidate(DynamicObject batchTransferBill, List<DynamicObject> entryData,
        String menuFlag) {
        return validateEntries(entryData);
    }

    default List<DataDiv> submitValidate(DynamicObject batchTransferBill, List<DynamicObject> transferBills,
        String menuFlag) {
        return validateEntries(transferBills);
    }

    /**
     * Counts for hdm_operateresult: total, successperson, failperson (an Integer), and per failed
     * person the name and message.
     */
    default Map<String, Object> buildOperateInfoByValResult(List<DataDiv> dataDivs, TransferOperateTypeEnum type) {
        // An entry counts as failed when its context holds any message, warnings included, so a
        // warned entry is not in successperson.
        List<Map<String, Object>> failInfo = dataDivs.stream()
            .filter(dataDiv -> !dataDiv.getValidatorContext().getValidateResult().isEmpty()).map(dataDiv -> {
                Map<String, Object> info = new HashMap<>(4);
                info.put("name", dataDiv.getDataEntity().getString("person.name"));
                info.put("message", dataDiv.getValidatorContext().map2String());
                return info;
            }).collect(Collectors.toList());
        Map<String, Object> result = new HashMap<>(8);
        result.put("operatetype", type.name());
        result.put("total", dataDivs.size());
        // For example, 5 entries with 2 carrying messages give total 5, successperson 3 and
        // failperson 2.
        result.put("successperson", dataDivs.size() - failInfo.size());
        result.put("failperson", failInfo.size());
        result.put("failinfo", failInfo);
        return result;
    }

    private List<DataDiv> validateEntries(List<DynamicObject> entries) {
        // Collected once for the whole list before any check runs and passed to each in-process
        // check.
        Set<Long> batchBillIds = entries.stream().map(entry -> entry.getLong("id")).collect(Collectors.toSet());
        return entries.stream().map(entry -> {
            DataDiv dataDiv = new DataDiv(entry, new ValidateContext());
            // No person means no in-process lookup, so the entry gets only the missing-person
            // failure.
            if (entry.get("person") == null) {
                dataDiv.getValidatorContext().addMessage(ValidateContext.LEVEL_FAIL, ResManager.loadKDString(
                    "请选择调动人员。", "IBatchTransferValidatorService_0", "hr-hdm-business", new Object[0]));
            } else {
                ITransferValidatorService.getInstance().inProcessValidate(dataDiv, batchBillIds);
            }
            return dataDiv;
        }).collect(Collectors.toList());
    }
}
