/*
 * Narrows base-data lookups during the import of part-time application bills and tags the save
 * operation as coming from import. beforeQueryRefBd handles two lookups. For the change-action
 * field it limits the choices to the ids a helper returns for a fixed business key and bill type.
 * For the person-file field, on import only, it builds one filter from the employee numbers found
 * across all rows of the batch. beforeCallOperation sets a "source" variable on an operation
 * option, and the two hooks share no state.
 */
package kd.hr.hdm.formplugin.parttime.impt;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hdm.business.common.impl.ImportValidateServiceImpl;
import kd.hr.hdm.business.personnelchange.servicehelper.PersonnelChangeServiceHelper;
import kd.hr.impt.common.plugin.BeforeCallOperationEventArgs;
import kd.hr.impt.common.plugin.BeforeQueryRefBdEventArgs;
import kd.hr.impt.common.plugin.HRImportPlugin;

import org.apache.commons.lang3.time.StopWatch;

/**
 * @Description 兼任申请单导入插件
 */
public class ParttimeApplyListImportPlugin implements HRImportPlugin {
    private static final Log LOGGER = LogFactory.getLog(ParttimeApplyListImportPlugin.class);

    @Override
    public void beforeQueryRefBd(BeforeQueryRefBdEventArgs args) {
        // The id-in filter replaces whatever filters the event already carried, so only the
        // helper's actions can be matched.
        if ("affaction".equals(args.getFieldId()) && "hpfs_chgaction".equals(args.getBaseDataName())) {
            List<Long> affactionIds =
                PersonnelChangeServiceHelper.getAffactionMapByBusinessKey("hdm_parttime_hpfs_new", "hdm_parttimeapplybill");
            args.setFilters((new QFilter("id", "in", affactionIds)).toArray());
        } else if ("partperson".equals(args.getFieldId()) && "hspm_ermanfile".equals(args.getBaseDataName())
            && args.isImportInvoke()) {
            StopWatch stopWatch = new StopWatch("beforeQueryRefBd partperson start");
            stopWatch.start();
            LOGGER.info("beforeQueryRefBd partperson");
            // Numbers are gathered from every row of the batch so that one filter serves the whole
            // lookup. Rows with no partperson object, or one without a number, add nothing.
            List<String> empNumberList = new ArrayList<>(args.getBillDataList().size());
            args.getBillDataList().forEach(data -> {
                JSONObject jsonObject = data.getData().getJSONObject(args.getEntityId()).getJSONObject("partperson");
                if (jsonObject != null && jsonObject.containsKey("number")) {
                    empNumberList.add(jsonObject.getString("number"));
                }
            });
            // The current filters and the number list go to the service, and its result replaces
            // the event's filters.
            args.setFilters(new ImportValidateServiceImpl().filterPrimaryErManFilesByEmpNumber(args.getFilters(), empNumberList));
            stopWatch.stop();
            // getNanoTime reports nanoseconds, not milliseconds.
            LOGGER.info("beforeQueryRefBd partperson end ,cost time :{}", stopWatch.getNanoTime());
        }
    }

    @Override
    public void beforeCallOperation(BeforeCallOperationEventArgs args) {
        // At least one operation option must be present, since get() on an empty stream throws
        // NoSuchElementException. When there are several, only the first one the map yields gets
        // the variable.
        OperateOption operateOption = args.getOperateOptions().values().stream().findFirst().get();
        operateOption.setVariableValue("source", "hr_import");
    }

}
