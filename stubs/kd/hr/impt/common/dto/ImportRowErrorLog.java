// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.hr.impt.common.dto;

import java.util.ArrayList;
import java.util.List;

/** The messages written for one row range. */
public class ImportRowErrorLog {
    private final List<String> messages = new ArrayList<>();

    public List<String> getMessages() {
        return messages;
    }
}
