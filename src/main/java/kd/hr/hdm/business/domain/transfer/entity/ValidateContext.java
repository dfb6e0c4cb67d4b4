/*
 * Collects the validation messages of one object by level, in insertion order, and renders them.
 * getResultLevel picks the worst level present, getValidateTips joins only warnings, and the two
 * string forms join all messages either with no separator or with newlines.
 */
package kd.hr.hdm.business.domain.transfer.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Validation messages of one checked object, grouped by level: "1" fails, "2" only warns.
 */
public class ValidateContext {
    public static final String LEVEL_FAIL = "1";
    public static final String LEVEL_WARN = "2";
    private static final String LEVEL_PASS = "0";

    /**
     * Level to messages; the LinkedHashMap keeps levels in the order first added, which sets the
     * order of messages in the joined strings.
     */
    private final Map<String, List<String>> validateResult = new LinkedHashMap<>();

    public void addMessage(String level, String message) {
        validateResult.computeIfAbsent(level, key -> new ArrayList<>()).add(message);
    }

    public Map<String, List<String>> getValidateResult() {
        return validateResult;
    }

    /**
     * "1" when any check failed, else "2" when one warned, else "0".
     */
    public String getResultLevel() {
        // A fail-level entry wins over warnings: one warning plus one failure gives "1", and an
        // empty map gives "0".
        return validateResult.containsKey(LEVEL_FAIL) ? LEVEL_FAIL
            : validateResult.containsKey(LEVEL_WARN) ? LEVEL_WARN : LEVEL_PASS;
    }

    public String getValidateTips() {
        return String.join("\n", validateResult.getOrDefault(LEVEL_WARN, Collections.emptyList()));
    }

    public String map2String() {
        // Messages are joined with no separator, so "A" and "B" become "AB".
        return messages().collect(Collectors.joining());
    }

    public String compllexMap2StringEnter() {
        return messages().collect(Collectors.joining("\n"));
    }

    private Stream<String> messages() {
        return validateResult.values().stream().flatMap(List::stream);
    }
}
