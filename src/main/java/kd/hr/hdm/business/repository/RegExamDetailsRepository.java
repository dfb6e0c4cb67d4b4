/*
 * Runs the inherited newest-waiting-detail query against hdm_regexamdetails instead, through its
 * own singleton.
 */
package kd.hr.hdm.business.repository;

/**
 * Probation exam details (hdm_regexamdetails).
 */
public class RegExamDetailsRepository extends RegAskDetailsRepository {
    private static final RegExamDetailsRepository REPOSITORY = new RegExamDetailsRepository();

    private RegExamDetailsRepository() {
        super("hdm_regexamdetails");
    }

    public static RegExamDetailsRepository getRepository() {
        return REPOSITORY;
    }
}
