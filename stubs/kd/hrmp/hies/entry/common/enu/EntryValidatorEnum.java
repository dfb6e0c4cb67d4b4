// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.hrmp.hies.entry.common.enu;

public enum EntryValidatorEnum {
    CUSTOM_VALIDATOR
}
