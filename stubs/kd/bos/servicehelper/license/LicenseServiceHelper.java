// Stand-in for the host platform, which is not included: a plain in-memory version of the members this project calls.
package kd.bos.servicehelper.license;

/** The licence service. This stand-in holds no licence, so every check is refused. */
public class LicenseServiceHelper {
    public static boolean checkLicense(String appId, String feature) {
        return false;
    }
}
