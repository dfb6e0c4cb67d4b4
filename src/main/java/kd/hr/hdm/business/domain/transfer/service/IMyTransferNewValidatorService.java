/*
 * Guards the start of a "my transfer" application for the current user. One check finds the user's
 * primary personnel file, and another refuses an employee who already has an HR-started transfer
 * in process. Each check refuses by throwing KDBizException with a localized message instead of
 * returning false, so the caller stops at the first failure. The second check is handed out as a
 * Predicate that returns true only when it doesn't throw.
 */
package kd.hr.hdm.business.domain.transfer.service;

import java.util.Collections;
import java.util.function.Predicate;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.hr.hdm.business.domain.service.hspm.IHSPMService;
import kd.hr.hdm.common.transfer.enums.TransferOriginatorEnum;

/**
 * Checks before the current user starts a "my transfer" application; a refusal throws with its
 * message.
 */
public interface IMyTransferNewValidatorService {
    static IMyTransferNewValidatorService getInstance() {
        return new IMyTransferNewValidatorService() {
        };
    }

    /**
     * The current user's primary personnel file.
     */
    default DynamicObject primaryErmanFileValidate() {
        // Files are matched on the request's current user id; when several primary files come
        // back, the first one is returned.
        DynamicObject[] files = IHSPMService.getInstance()
            .listPrimaryErManFiles(new QFilter("user", "=", RequestContext.get().getCurrUserId()));
        if (files.length == 0) {
            throw new KDBizException(ResManager.loadKDString("当前用户没有主任职人事档案，无法新增调动申请。",
                "IMyTransferNewValidatorService_0", "hr-hdm-business", new Object[0]));
        }
        return files[0];
    }

    /**
     * Refuses an employee who is in a transfer that HR started.
     */
    default Predicate<Long> inProcessByHrValidate() {
        return employeeId -> {
            // Any in-transfer bill of the employee whose originator is not "4" counts, and no ids
            // are excluded, so only the employee's own my-transfer bills are let through.
            DynamicObject[] bills = ITransferBillService.getInstance().queryInProcess(new QFilter("employee", "=",
                employeeId).and(new QFilter("originator", "!=", TransferOriginatorEnum.MY.getOriginator())),
                Collections.emptyList());
            if (bills.length > 0) {
                // The message names only the first matching bill, even when several match.
                throw new KDBizException(ResManager.loadKDString("员工已处于HR发起的调动流程“{0}”中，无法新增调动申请。",
                    "IMyTransferNewValidatorService_1", "hr-hdm-business", new Object[] {bills[0].getString("billno")}));
            }
            return true;
        };
    }
}
