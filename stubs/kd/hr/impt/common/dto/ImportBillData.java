// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.hr.impt.common.dto;

import com.alibaba.fastjson.JSONObject;

/** One imported bill: its JSON data, its sheet and its row range there. */
public class ImportBillData {
    private final JSONObject data;
    private final String sheetName;
    private final int startIndex;
    private final int endIndex;

    public ImportBillData(JSONObject data, String sheetName, int startIndex, int endIndex) {
        this.data = data;
        this.sheetName = sheetName;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public JSONObject getData() {
        return data;
    }

    public String getSheetName() {
        return sheetName;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }
}
