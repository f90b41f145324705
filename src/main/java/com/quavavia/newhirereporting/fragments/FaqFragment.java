/*
 * Shows the FAQ page for the stored state in a WebView with JavaScript and automatic image loading
 * on. FaqWebViewClient ties page loads to the progress dialog, reports load and certificate errors
 * through showMessage, and keeps link navigation inside the WebView. That in-view history lets
 * handleBackPressed step back through pages before falling back to BaseFragment's back handling.
 */
package com.quavavia.newhirereporting.fragments;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavavia.newhirereporting.R;
import com.quavavia.newhirereporting.base.BaseFragment;
import com.quavavia.newhirereporting.util.prefs.SessionPrefs;

public class FaqFragment extends BaseFragment {

    WebView webView;
    /**
     * Passed to setupToolbar with the FAQ title.
     */
    private boolean fromMenu;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_faq, null);
        initViews(rootView);
        initListeners();

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionPrefs.saveUserTime(getActivity(), System.currentTimeMillis());
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);

        webView = (WebView) view.findViewById(R.id.faq_web_view);

        webView.setWebViewClient(new FaqWebViewClient());

        webView.getSettings().setLoadsImagesAutomatically(true);

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The URL comes from the stored state info, which must exist before this view is built.
        webView.loadUrl(SessionPrefs.getStateInfo(getActivity()).getFaqURL());
    }

    public void setFromMenu(boolean fromMenu) {
        this.fromMenu = fromMenu;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        setupToolbar(false, fromMenu, R.string.faq);
    }

    @Override
    protected boolean handleBackPressed() {
        // After stepping back in page history the result stays false; otherwise BaseFragment's
        // result is returned.
        boolean handled = false;

        if (webView.canGoBack()) {
            webView.goBack();
        }
        else {
            handled = super.handleBackPressed();
        }
        return handled;
    }

    private class FaqWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Paired with onPageStarted: every page load shows the dialog and its finish hides it.
            hideProgressDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showProgressDialog("Loading...");
        }

        @Override
        public void onReceivedError(WebView webview, WebResourceRequest webResourceRequest, WebResourceError error) {
            super.onReceivedError(webview, webResourceRequest, error);
            showMessage(getString(R.string.unable_to_load));
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            String message = "SSL Certificate error.";
            // Primary errors other than these four keep the generic message.
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
            }
            // Cancelling stops the page load with the certificate error; the reason is then shown
            // to the user.
            handler.cancel();
            showMessage(message);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links open inside this WebView, loaded here once; true keeps the WebView from
            // loading them a second time.
            view.loadUrl(url);
            return true;
        }

    }
}
