// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.form.plugin.importentry.resolving;

import com.alibaba.fastjson.JSONObject;

/** One imported entry row. */
public class ImportEntryData {
    private final JSONObject data;

    public ImportEntryData(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
