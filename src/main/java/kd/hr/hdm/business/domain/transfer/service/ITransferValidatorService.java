/*
 * Checks transfer bills before submit-and-effect or termination. Results are recorded as FAIL or
 * WARN messages on each bill's DataDiv instead of being thrown. The batch submit check builds one
 * DataDiv per bill, runs the draft and in-process checks on it, and adds a warning for a past
 * transfer date. The termination checks test the status pair of a bill or of each batch entry.
 * Each check records its message and also returns its verdict, so callers can use either one.
 */
package kd.hr.hdm.business.domain.transfer.service;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hdm.business.domain.transfer.entity.DataDiv;
import kd.hr.hdm.business.domain.transfer.entity.ValidateContext;
import kd.hr.hdm.common.transfer.enums.TransferStatusEnum;

/**
 * 调动单校验
 */
public interface ITransferValidatorService {
    static ITransferValidatorService getInstance() {
        return new ITransferValidatorService() {
        };
    }

    /**
     * Submit-and-effect checks per bill: it must be a draft and its person may have no other
     * transfer in process; a transfer date before today only warns.
     */
    default Function<String, List<DataDiv>> batchSubmitEffectValidate(List<DynamicObject> transferBills) {
        // The menu flag given to the returned function is not read. The bills are checked each
        // time the function is applied, not when it is built.
        return menuFlag -> transferBills.stream().map(bill -> {
            DataDiv dataDiv = new DataDiv(bill, new ValidateContext());
            // Both checks run even when the bill is not a draft, so one DataDiv can collect
            // several FAIL messages.
            draftValidate(dataDiv);
            // The bill's own id is excluded, so the bill does not count as a competing process
            // against itself.
            inProcessValidate(dataDiv, Collections.singleton(bill.getLong("id")));
            // A date before today adds a WARN message only, never a FAIL.
            if (HRDateTimeUtils.dayBefore(bill.getDate("transferdate"), new Date())) {
                dataDiv.getValidatorContext().addMessage(ValidateContext.LEVEL_WARN, ResManager.loadKDString(
                    "调动日期早于今天，确认提交并生效吗？", "ITransferValidatorService_0", "hr-hdm-business", new Object[0]));
            }
            return dataDiv;
        }).collect(Collectors.toList());
    }

    default boolean draftValidate(DataDiv dataDiv) {
        // Only status "A" counts as draft; any other value, including null, fails.
        boolean draft = "A".equals(dataDiv.getDataEntity().getString("billstatus"));
        if (!draft) {
            dataDiv.getValidatorContext().addMessage(ValidateContext.LEVEL_FAIL, ResManager.loadKDString(
                "只能提交并生效单据状态为“暂存”的调动单。", "ITransferValidatorService_1", "hr-hdm-business", new Object[0]));
        }
        return draft;
    }

    /**
     * Fails the bill when its person has a transfer in process outside the excluded bills.
     */
    default boolean inProcessValidate(DataDiv dataDiv, Collection<?> excludedIds) {
        // Bills are matched by person across all originators.
        DynamicObject[] bills = ITransferBillService.getInstance()
            .queryInProcess(new QFilter("person", "=", dataDiv.getDataEntity().get("person")), excludedIds);
        if (bills.length > 0) {
            dataDiv.getValidatorContext().addMessage(ValidateContext.LEVEL_FAIL, ResManager.loadKDString(
                "该人员已处于调动流程“{0}”中。", "ITransferValidatorService_2", "hr-hdm-business",
                new Object[] {bills[0].getString("billno")}));
        }
        return bills.length == 0;
    }

    /**
     * A batch can be terminated when each of its entries can.
     */
    default Predicate<DataDiv> batchTransferTerminalValidate() {
        // allMatch stops at the first entry that fails, so only that entry's message is recorded
        // on the batch's DataDiv. An empty entry list passes.
        return dataDiv -> dataDiv.getDataEntity().getDynamicObjectCollection("entryentity").stream()
            .allMatch(entry -> terminalValidate(entry.getString("transferstatus"),
                entry.getString("transfereffectstatus")).test(dataDiv));
    }

    /**
     * Only a bill in transfer, or one to take effect that is not syncing, can be terminated.
     */
    default Predicate<DataDiv> terminalValidate(String transferStatus, String transferEffectStatus) {
        return dataDiv -> {
            // && binds tighter than ||. For example, ("1", anything) passes, ("4", null) passes,
            // ("4", "1") fails and ("2", anything) fails.
            boolean terminable = TransferStatusEnum.IN_TRANSFER.getStatus().equals(transferStatus)
                || TransferStatusEnum.TO_EFFECT.getStatus().equals(transferStatus) && !"1".equals(transferEffectStatus);
            if (!terminable) {
                dataDiv.getValidatorContext().addMessage(ValidateContext.LEVEL_FAIL, ResManager.loadKDString(
                    "调动已结束或正在同步，无法终止。", "ITransferValidatorService_3", "hr-hdm-business", new Object[0]));
            }
            return terminable;
        };
    }
}
