/*
 * Keeps the raw answer string and, after parseResult, the text inside the braces of its
 * resultStatus and memo parts; both getters return null before parseResult is called.
 */
package com.cytavel.evvivio.alipay;

/**
 * The Alipay client's answer, "resultStatus={9000};memo={...};result={...}".
 */
public class Result {

    private String rawResult;
    private String resultStatus;
    private String result;

    public Result(String rawResult) {
        this.rawResult = rawResult;
    }

    public void parseResult() {
        resultStatus = part("resultStatus");
        result = part("memo");
    }

    private String part(String name) {
        String start = name + "={";
        int from = rawResult.indexOf(start);
        if (from < 0) {
            return "";
        }
        from += start.length();
        // Takes the text up to the first closing brace after the part's start, so
        // "resultStatus={9000};memo={}" gives "9000" and "".
        return rawResult.substring(from, rawResult.indexOf("}", from));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
