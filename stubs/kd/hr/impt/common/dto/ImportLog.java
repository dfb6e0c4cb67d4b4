// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.hr.impt.common.dto;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The import's row messages, per sheet and per start row. */
public class ImportLog {
    private final Map<String, Map<Integer, ImportRowErrorLog>> rowErrors = new ConcurrentHashMap<>();

    public void writeRowLog(String sheetName, int startIndex, int endIndex, String message) {
        rowErrors.computeIfAbsent(sheetName, key -> new ConcurrentHashMap<>())
            .computeIfAbsent(startIndex, key -> new ImportRowErrorLog()).getMessages().add(message);
    }

    public Map<String, Map<Integer, ImportRowErrorLog>> getRowErrors() {
        return rowErrors;
    }
}
