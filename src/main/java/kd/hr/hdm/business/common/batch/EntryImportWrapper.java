package kd.hr.hdm.business.common.batch;

import com.alibaba.fastjson.JSONObject;

import kd.hr.hdm.business.domain.transfer.entity.ValidateContext;

/**
 * One imported entry row together with the validation context its checks write to.
 */
public class EntryImportWrapper {
    private final JSONObject jsonObject;
    private final ValidateContext validateContext;

    public EntryImportWrapper(JSONObject jsonObject, ValidateContext validateContext) {
        this.jsonObject = jsonObject;
        this.validateContext = validateContext;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public ValidateContext getValidateContext() {
        return validateContext;
    }
}
