package kd.hr.hdm.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * App settings from hdm-app.properties; a system property of the same name overrides the file.
 */
public class HdmAppConfigUtil {
    private static final Properties SETTINGS = new Properties();

    static {
        try (InputStream in = HdmAppConfigUtil.class.getResourceAsStream("/hdm-app.properties")) {
            SETTINGS.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static boolean getSetting(String key) {
        return Boolean.parseBoolean(System.getProperty(key, SETTINGS.getProperty(key)));
    }

    /**
     * Whether the evaluation job is controlled by the position.
     */
    public static boolean getEvaluationJobIsCtr() {
        return getSetting("hdm.transfer.evaluationjob.ctrl");
    }
}
