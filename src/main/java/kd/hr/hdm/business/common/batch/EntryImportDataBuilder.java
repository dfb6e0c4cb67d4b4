package kd.hr.hdm.business.common.batch;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Builds the value an imported entry field takes from a file card.
 */
public abstract class EntryImportDataBuilder {
    /**
     * A reference to the card value of the field: {"id": value}.
     */
    public JSONObject genJSONObject(Map<String, Object> source, String field) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", source.get(field));
        return jsonObject;
    }
}
