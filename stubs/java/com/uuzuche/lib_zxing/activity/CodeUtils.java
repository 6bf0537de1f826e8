// Stand-in for the zxing scanner library lib_zxing (not served): written from this project's callers.
package com.uuzuche.lib_zxing.activity;

/** Keys and values of the result Bundle CaptureActivity returns. */
public class CodeUtils {
    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;
}
