package kd.hr.hdm.formplugin.reg.web.workbench.common;

import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * Base of the probation person query lists.
 */
public class ProbationPersonCommonQueryListPlugin extends HRDataBaseList {
}
