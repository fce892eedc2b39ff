package tw.com.solvoria.showtimes2.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tw.com.maimai.showtimes.R;

/**
 * Shows the booking page of EP_URL inside the app.
 */
public class QuickBookActivity extends BaseActivity {
    public static final String EP_URL = "EP_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_quick_book);
        super.onCreate(savedInstanceState);
        setTitle(R.string.quick_book);

        WebView webView = findView(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EP_URL));
    }
}
