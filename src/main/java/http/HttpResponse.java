package http;

import java.io.IOException;

import okhttp3.Response;

/**
 * The answer to an {@link HttpRequest}. The body is read whole and the connection released when
 * the response arrives, so callers that never read the body leak nothing.
 */
public class HttpResponse {

    private final int code;
    private final Body body;
    private final String text;

    HttpResponse(Response response) throws IOException {
        try {
            code = response.code();
            // string() reads the whole body into memory; with no body, body() returns null.
            body = response.body() == null ? null : new Body(response.body().string());
            // OkHttp's summary of protocol, code, message and url, not the body.
            text = response.toString();
        } finally {
            // Closed in finally, so the connection is released even if reading fails.
            response.close();
        }
    }

    public int code() {
        return code;
    }

    public Body body() {
        return body;
    }

    @Override
    public String toString() {
        return text;
    }

    /** The response body, already read. */
    public static class Body {
        private final String string;

        Body(String string) {
            this.string = string;
        }

        public String string() {
            return string;
        }
    }
}
