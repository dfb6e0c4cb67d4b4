/*
 * Supports ending part-time appointments: it finds which selected bills can't be discarded, marks
 * personnel files as terminated, and turns failures into a downloadable Excel sheet. getExcelHeads
 * gives the column keys and titles, and getExcelExportHeads turns them into head objects.
 * buildExceportInfo makes one row per failed file under those same keys, and getExcelUrl writes
 * heads and rows to a temporary .xls. Row keys must match the head field keys, because getExcelUrl
 * looks each cell up by its head's field key and writes an empty cell when the key is missing.
 */
package kd.hr.hdm.business.domain.parttime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;
import kd.hr.hdm.business.repository.ParttimeApplyRepository;

/**
 * 兼职业务：终止流程校验、批量终止兼职、失败数据导出
 */
public class ParttimeServiceHelper {
    /**
     * Bill statuses from which a bill may be discarded; validateTerminateFlow also needs the
     * part-time status to be in process.
     */
    private static final List<String> TERMINABLE_STATUS = Arrays.asList("G", "B", "D", "C");

    /**
     * The ids of the selected bills that can't be discarded: a status other than G, B, D or C, a
     * part-time process that is not running, or a bill that is gone.
     */
    public static Set<Long> validateTerminateFlow(Object[] primaryKeyValues) {
        // Each key is parsed from its string form, so a key that isn't a number makes Long.valueOf
        // throw NumberFormatException.
        List<Long> ids = Arrays.stream(primaryKeyValues).map(pk -> Long.valueOf(pk.toString()))
            .collect(Collectors.toList());
        // Every id starts as failing and is removed only when its bill passes, so an id whose bill
        // the query doesn't return stays in the result; duplicate ids collapse into one.
        Set<Long> failIds = new HashSet<>(ids);
        for (DynamicObject bill : ParttimeApplyRepository.getInstance().queryByIds("id,billstatus,parttimestatus", ids)) {
            if (TERMINABLE_STATUS.contains(bill.getString("billstatus"))
                && ParttimeApplyRepository.PARTTIME_IN_PROCESS.equals(bill.getString("parttimestatus"))) {
                failIds.remove(bill.getLong("id"));
            }
        }
        return failIds;
    }

    /**
     * Ends part-time on each file: it gets the end date and change action and becomes terminated.
     */
    public static void batchEndParttime(Long affactionId, Date partEndDate, List<Map<String, Object>> erManFiles) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hspm_ermanfile");
        for (Map<String, Object> card : erManFiles) {
            // Only the three fields about to change are loaded, and each file gets its own query
            // and its own save; every map must carry the file id under "id".
            DynamicObject file = helper.queryOne("id,enddate,affaction,businessstatus", card.get("id"));
            file.set("enddate", partEndDate);
            file.set("affaction", affactionId);
            // -1 is the business status that quitValidate treats as a terminated file.
            file.set("businessstatus", "-1");
            helper.saveOne(file);
        }
    }

    /**
     * 导出错误表头：data key to column title.
     */
    public static Map<String, String> getExcelHeads() {
        // LinkedHashMap keeps insertion order, which becomes the column order of the sheet:
        // number, name, reason.
        Map<String, String> heads = new LinkedHashMap<>(4);
        heads.put("number", ResManager.loadKDString("工号", "ParttimeServiceHelper_0", "hr-hdm-business", new Object[0]));
        heads.put("name", ResManager.loadKDString("姓名", "ParttimeServiceHelper_1", "hr-hdm-business", new Object[0]));
        heads.put("reason", ResManager.loadKDString("失败原因", "ParttimeServiceHelper_2", "hr-hdm-business", new Object[0]));
        return heads;
    }

    public static List<HRExportHeadObject> getExcelExportHeads(Map<String, String> excelHeads) {
        List<HRExportHeadObject> heads = new ArrayList<>(excelHeads.size());
        // The heads list follows the map's iteration order, so a map from getExcelHeads keeps the
        // columns in order.
        excelHeads.forEach((key, title) -> heads.add(new HRExportHeadObject(key, title)));
        return heads;
    }

    /**
     * One export row per failed file: its number, name and failure reason.
     */
    public static List<Map<String, Object>> buildExceportInfo(Map<Long, String> failMap,
        List<Map<String, Object>> erManFiles) {
        // Files keep their list order, and only those whose id is a failMap key produce a row; the
        // row keys match getExcelHeads so getExcelUrl finds each cell.
        return erManFiles.stream().filter(card -> failMap.containsKey((Long) card.get("id"))).map(card -> {
            Map<String, Object> row = new HashMap<>(4);
            row.put("number", card.get("number"));
            row.put("name", card.get("name"));
            row.put("reason", failMap.get((Long) card.get("id")));
            return row;
        }).collect(Collectors.toList());
    }

    /**
     * Writes the rows to an Excel file in the temp folder and gives its URL.
     */
    public static String getExcelUrl(String excelName, List<Map<String, Object>> exportDataList,
        List<HRExportHeadObject> heads) {
        // The file goes to the JVM temp folder under the given name, so a second export with the
        // same name overwrites the first.
        File file = new File(System.getProperty("java.io.tmpdir"), excelName + ".xls");
        // Try-with-resources closes the stream and the workbook even when writing fails.
        try (Workbook workbook = new HSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            Sheet sheet = workbook.createSheet(excelName);
            // Row 0 holds the titles, so data row i goes to sheet row i + 1; for example, the
            // third failure lands on sheet row 3.
            Row headRow = sheet.createRow(0);
            for (int column = 0; column < heads.size(); column++) {
                headRow.createCell(column).setCellValue(heads.get(column).getTitle());
            }
            for (int i = 0; i < exportDataList.size(); i++) {
                Row row = sheet.createRow(i + 1);
                for (int column = 0; column < heads.size(); column++) {
                    Object value = exportDataList.get(i).get(heads.get(column).getFieldKey());
                    // A missing key or null value becomes an empty cell, and any other value is
                    // written as text through toString, so numbers end up as strings.
                    row.createCell(column).setCellValue(value == null ? "" : value.toString());
                }
            }
            workbook.write(out);
        } catch (IOException e) {
            // The IOException is wrapped unchecked, so callers get a runtime exception and no URL.
            throw new UncheckedIOException(e);
        }
        // The result is a file: URI of the local path, for example file:/tmp/failures.xls for the
        // name failures.
        return file.toURI().toString();
    }
}
