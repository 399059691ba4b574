/*
 * Holds three strings set one by one and joins them into one line for the report log.
 */
package com.galvonex.log;

/**
 * One report for {@link ReportCenter}: where it comes from and what it says.
 */
public class ReportData {
    private String className;
    private String functionName;
    private String content;

    public void setClassName(String className) {
        this.className = className;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Unset fields print as "null": with only className "A" and functionName "run" set, this
        // gives "A.run: null".
        return className + "." + functionName + ": " + content;
    }
}
