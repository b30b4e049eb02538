/*
 * Wraps a WebView in an inflated frame holding a progress bar, an error text and a fullscreen
 * container; callers place the frame from getLayout rather than the view itself. PageClient hides
 * the progress bar when a page finishes and swaps the content for the error text when loading
 * fails. ChromeClient passes load progress to the bar, copies page titles to the activity's action
 * bar, asks the user about location and moves HTML video into the fullscreen container. The
 * customView field is shared by both classes: it is non-null while fullscreen content is shown,
 * and then the back key does not step back through history.
 */
package com.pritatra.newslibrary.ui.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pritatra.newslibrary.R;

public class CustomWebView extends WebView {

    private static final String TAG = "a";

    private TextView errorView;
    private FrameLayout contentContainer;
    private FrameLayout layoutContainer;
    private ProgressBar progressBar;

    private View customView;
    private FrameLayout fullscreenContainer;
    private ChromeClient chromeClient;

    /**
     * Both -1 values mean MATCH_PARENT. One static instance is reused for every frame it is passed
     * to.
     */
    private static final FrameLayout.LayoutParams MATCH_PARENT_PARAMS = new FrameLayout.LayoutParams(-1, -1);

    private Context context;
    private AppCompatActivity activity;

    public CustomWebView(Context context) {
        super(context);
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        this.context = context;
        // The cast needs the constructor's context to be an AppCompatActivity; any other context
        // throws ClassCastException here.
        activity = (AppCompatActivity) this.context;

        layoutContainer = new FrameLayout(context);

        // Inflated with a null parent, so the frame gets its size only when it is added below with
        // match-parent params.
        FrameLayout mainContainer = (FrameLayout) LayoutInflater
                .from(activity)
                .inflate(R.layout.htm5_web_view, null);

        progressBar = mainContainer.findViewById(R.id.webview_progress_bar);
        contentContainer = mainContainer.findViewById(R.id.main_content);
        errorView = mainContainer.findViewById(R.id.main_content_error);
        fullscreenContainer = mainContainer.findViewById(R.id.fullscreen_custom_content);

        layoutContainer.addView(mainContainer, MATCH_PARENT_PARAMS);

        chromeClient = new ChromeClient();
        setWebChromeClient(chromeClient);

        setWebViewClient(new PageClient());

        WebSettings settings = getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // The web view adds itself inside the inflated content area, so it already has a parent by
        // the time getLayout hands out the outer frame.
        contentContainer.addView(this);
    }

    public FrameLayout getLayout() {
        return layoutContainer;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through page history only when no fullscreen view is shown and there is a
        // page to go back to. Otherwise the key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && customView == null && canGoBack()) {
            goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private class PageClient extends WebViewClient {
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(GONE);
        }

        /**
         * Hides the whole content area, web view included, and shows the error text in its place.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            contentContainer.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets this WebView load every link itself instead of passing it to
            // another app.
            return false;
        }
    }

    private class ChromeClient extends WebChromeClient {
        private View loadingView;
        private Bitmap defaultVideoPoster;

        private WebChromeClient.CustomViewCallback customViewCallback;

        public Bitmap getDefaultVideoPoster() {
            // Decoded on first request and then cached for every later video.
            if (defaultVideoPoster == null) {
                defaultVideoPoster = BitmapFactory.decodeResource(CustomWebView.this.getResources(),
                        R.drawable.ic_html_video_play);
            }
            return defaultVideoPoster;
        }

        public View getVideoLoadingProgressView() {
            // Inflated once and reused for each video that is loading.
            if (loadingView == null) {
                loadingView = LayoutInflater.from(CustomWebView.this.context)
                        .inflate(R.layout.video_loading_progress, null);
            }
            return loadingView;
        }

        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // With no activity, or one that is finishing, no dialog can be shown, so location is
            // refused at once. The last argument, false, keeps the decision from being remembered.
            if (activity == null || activity.isFinishing()) {
                callback.invoke(origin, false, false);
                return;
            }

            // Every outcome answers the callback once, whether OK, Cancel or dismissing the
            // dialog, and only OK grants location.
            new AlertDialog.Builder(activity)
                    .setTitle(origin)
                    .setMessage(origin + " wants to use your location")
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.invoke(origin, true, false))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false))
                    .setOnCancelListener(dialog -> callback.invoke(origin, false, false))
                    .show();
        }

        public void onHideCustomView() {
            // Nothing is in fullscreen, so there is nothing to undo and customViewCallback may
            // still be unset.
            if (customView == null) {
                return;
            }

            customView.setVisibility(View.GONE);
            // The view is removed and the field cleared before the callback, so onKeyDown returns
            // to normal back handling.
            fullscreenContainer.removeView(customView);
            customView = null;
            fullscreenContainer.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();
            CustomWebView.this.setVisibility(View.VISIBLE);
            if ((activity != null) && (activity.getSupportActionBar() != null)) {
                activity.getSupportActionBar().show();
            }
        }

        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
        }

        public void onReceivedTitle(WebView view, String title) {
            if ((activity != null) && (activity.getSupportActionBar() != null)) {
                activity.getSupportActionBar().setTitle(title);
            }
        }

        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            Log.i(TAG, "here in on ShowCustomView");
            // The web view and action bar are hidden before the check below, including when the
            // new view is then refused.
            CustomWebView.this.setVisibility(View.GONE);
            if ((activity != null) && (activity.getSupportActionBar() != null)) {
                activity.getSupportActionBar().hide();
            }

            // Only one fullscreen view is allowed; a second request is refused at once by its own
            // callback.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            fullscreenContainer.addView(view);
            customView = view;
            customViewCallback = callback;
            fullscreenContainer.setVisibility(View.VISIBLE);
        }
    }
}
