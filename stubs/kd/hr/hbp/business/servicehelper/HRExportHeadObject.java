// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.hr.hbp.business.servicehelper;

/** One column of an export: the data key and its title. */
public class HRExportHeadObject {
    private final String fieldKey;
    private final String title;

    public HRExportHeadObject(String fieldKey, String title) {
        this.fieldKey = fieldKey;
        this.title = title;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public String getTitle() {
        return title;
    }
}
