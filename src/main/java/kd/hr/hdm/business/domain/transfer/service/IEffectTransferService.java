/*
 * Puts one transfer bill into effect with two writes: first the person's primary personnel file,
 * then the bill's own status. The bill is read with the shared select fields plus the four
 * after-transfer fields, because those are the values copied onto the file. getInstance returns a
 * fresh anonymous implementation on each call, and the default methods hold no state.
 */
package kd.hr.hdm.business.domain.transfer.service;

import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hdm.business.domain.service.hspm.IHSPMService;
import kd.hr.hdm.common.transfer.enums.TransferStatusEnum;
import kd.hr.hdm.common.transfer.util.TransferPageHelperUtil;

/**
 * 调动生效
 */
public interface IEffectTransferService {
    static IEffectTransferService getInstance() {
        return new IEffectTransferService() {
        };
    }

    /**
     * The person's primary file takes the bill's after-transfer org, company, position and job, and
     * the bill is marked as in effect.
     */
    default void excuteEffectTransfer(Long transferBillId) {
        ITransferBillService billService = ITransferBillService.getInstance();
        DynamicObject bill = billService.queryOne(TransferPageHelperUtil.QUERYFIELD + ",aorg,acompany,aposition,arealityjob",
            transferBillId);
        // The file is looked up by the bill's person, and only the first primary file returned is
        // changed.
        DynamicObject file = IHSPMService.getInstance()
            .listPrimaryErManFiles(new QFilter("person", "=", bill.get("person")))[0];
        file.set("adminorg", bill.get("aorg"));
        file.set("company", bill.get("acompany"));
        file.set("position", bill.get("aposition"));
        file.set("job", bill.get("arealityjob"));
        new HRBaseServiceHelper("hspm_ermanfile").saveOne(file);
        // This runs only after saveOne has returned, so the bill is marked effected only once the
        // file save has gone through.
        bill.set("transferstatus", TransferStatusEnum.EFFECTED.getStatus());
        billService.update(Collections.singletonList(bill));
    }
}
