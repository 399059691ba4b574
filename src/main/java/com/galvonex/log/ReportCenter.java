/*
 * A process-wide singleton that turns each report into one info-level log line under its own tag.
 */
package com.galvonex.log;

/**
 * Collects the app's diagnostic reports and log lines, written to the app's log.
 */
public final class ReportCenter {
    private static final String TAG = "yzj-report";
    private static final ReportCenter INSTANCE = new ReportCenter();

    private ReportCenter() {
    }

    public static ReportCenter getInstance() {
        return INSTANCE;
    }

    /**
     * @param key  what the report is filed under ("" for none)
     * @param code the kind of report
     */
    public void report(String key, ReportData data, int code) {
        // The line is "code_", the code, the key and the data's toString; for code 3 and key
        // "upload" it starts with "code_3 upload".
        Logger.i(TAG, "code_" + code + " " + key + " " + data);
    }

    public void appendLog(String line) {
        Logger.f(TAG, line);
    }
}
