package http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Sends {@link HttpRequest}s with OkHttp; {@code newCall(request).execute()} blocks until the
 * answer arrives, so callers run it off the main thread.
 */
public class HttpClientWrapper {

    // One client for all wrappers, so they share its connection pool and threads.
    private static final OkHttpClient client = new OkHttpClient();

    public HttpCall newCall(HttpRequest request) {
        // Nothing is sent until execute.
        return new HttpCall(client.newCall(request.request));
    }

    /** One prepared request. */
    public static class HttpCall {
        private final Call call;

        HttpCall(Call call) {
            this.call = call;
        }

        public HttpResponse execute() throws IOException {
            // A network failure throws IOException; an HTTP error code still returns a response.
            return new HttpResponse(call.execute());
        }
    }
}
