/*
 * Builds an OkHttp POST from the URL and body set on HttpRequestBuilder; the wrapped Request is
 * package-visible so HttpClientWrapper can hand it to OkHttp.
 */
package http;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST request to one URL, built with {@link HttpRequestBuilder}; wraps OkHttp's Request.
 */
public class HttpRequest {

    final Request request;

    private HttpRequest(Request request) {
        this.request = request;
    }

    public static class HttpRequestBuilder {
        private String url;
        private RequestBody body;

        public HttpRequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public HttpRequestBuilder body(RequestBody body) {
            this.body = body;
            return this;
        }

        public HttpRequest build() {
            // The builder is not reset, so calling build again makes another request with the same
            // URL and body.
            return new HttpRequest(new Request.Builder().url(url).post(body).build());
        }
    }
}
