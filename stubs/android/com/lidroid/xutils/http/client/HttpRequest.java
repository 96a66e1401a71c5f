// Small working replacement for the old HTTP library's request kinds (the library is not served).
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET
    }
}
