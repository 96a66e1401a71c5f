// Small working replacement for the old HTTP library's answer (the library is not served):
// the status code and the result (the body's text, or the downloaded file).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final int statusCode;
    public final T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
