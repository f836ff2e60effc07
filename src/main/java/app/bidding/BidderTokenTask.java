/*
 * Fetches a Facebook bidder token on a background thread and passes it to the callback on the main
 * thread once the task finishes.
 */
package app.bidding;

import android.content.Context;
import android.os.AsyncTask;

import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.internal.util.common.Preconditions;

public class BidderTokenTask extends AsyncTask<Boolean, Void, BidderTokenTask.TokenResult> {

    private Context context;
    private TokenCallback callback;

    public BidderTokenTask(Context context, TokenCallback callback) {
        Preconditions.checkNotNull(context, "Context can not be null.");
        // Keeps the application context, which lives as long as the app rather than a single
        // screen.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected TokenResult doInBackground(Boolean... params) {
        // At least two arguments are required; only the second decides whether a token is fetched.
        // false gives an empty token, and the first argument is never read.
        String bidderToken = params[1] ? BidderTokenProvider.getBidderToken(this.context) : "";
        // The tag is always empty here.
        return new TokenResult("", bidderToken);
    }

    @Override
    protected void onPostExecute(TokenResult tokenResult) {
        callback.onBidTokenReady(tokenResult.tag, tokenResult.bidderToken);
    }

    public static class TokenResult {

        private String tag;
        private String bidderToken;

        public TokenResult(String tag, String bidderToken){
            this.tag = tag;
            this.bidderToken = bidderToken;
        }
    }

}
