/*
 * Bridges a WebView's page events and HTML file inputs to the hosting app. Console messages go to
 * the log, and progress goes to an optional listener. A file request from the page stores its
 * callback and launches a picker through the attached Fragment with request code INTENT_PHOTO. The
 * host must forward its onActivityResult here, which routes the result to selectH5File or, on
 * cancel, answers with null. Pre-Lollipop requests use the single-Uri callback and newer ones the
 * Uri-array callback; each request overwrites the one pending before it.
 */
package com.jaltano.sdk.utils_sdk.webview;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jaltano.sdk.utils_sdk.BnLog;

public class DcWebChromeClient extends WebChromeClient {
    /**
     * 回调文件
     **/
    private ValueCallback<Uri> valueCallback;
    /**
     * Pending callback from onShowFileChooser; it must receive exactly one onReceiveValue call,
     * which selectH5File or onActivityResult provides before clearing it.
     */
    private ValueCallback<Uri[]> valueCallbackList;

    private Activity activity;

    /**
     * Request code passed to startActivityForResult; onActivityResult ignores any other code.
     */
    private final int INTENT_PHOTO = 1001;

    /**
     * Without a fragment, showFile launches nothing, and the stored callback stays pending until a
     * result with INTENT_PHOTO arrives.
     */
    private Fragment fragment;
    private BaseWebView.OnProgressListener onProgressListener;

    public DcWebChromeClient(Activity activity) {
        this.activity = activity;

    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setOnProgressListener(BaseWebView.OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        BnLog.i("DcWebChromeClient", consoleMessage.message() + " -- From line "
                + consoleMessage.lineNumber() + " of "
                + consoleMessage.sourceId()
        );

        // Returning true marks the message as handled, so WebView does not also log it itself.
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (onProgressListener != null) {
            onProgressListener.onProgressChanged(view, newProgress);
        }
    }

    /**
     * @param uploadMsg 消息
     * @param AcceptType 类型
     */
    @SuppressWarnings("unused")
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType) {
        // The openFileChooser overloads are the pre-Lollipop hooks; they keep the single-Uri
        // callback for selectH5File.
        valueCallback = uploadMsg;
        showFile(AcceptType);
    }

    @SuppressWarnings("unused")
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        valueCallback = uploadMsg;
        showFile(acceptType);
    }

    @SuppressWarnings("unused")
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        valueCallbackList = filePathCallback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes().length > 0) {
                showFile(fileChooserParams.getAcceptTypes()[0]);
            } else {
                showFile("*/*");
            }
        }

        // Returning true tells WebView the callback will be answered later, from onActivityResult.
        return true;
    }

    private void showFile(String acceptType) {
        BnLog.d("[DcWebChromeClient] Start Select File , Type : " + acceptType);
        // An empty or null accept type falls back to any MIME type.
        if (TextUtils.isEmpty(acceptType)) {
            acceptType = "*/*";
        }
        Intent intent = new Intent();
        // Below KitKat a generic get-content request is made; from KitKat on, a pick from the
        // external image store is requested, with the accept type as its MIME type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType(acceptType);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, acceptType);
        }
        // The result returns to the Fragment, which must pass it on to onActivityResult.
        if (fragment != null) {
            fragment.startActivityForResult(intent, INTENT_PHOTO);
        }
    }

    private void selectH5File(Intent intent) {
        try {
            // Below API 21 only the single data Uri is returned; from API 21 on, an array is
            // built.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (valueCallback == null) {
                    BnLog.d("[DcWebChromeClient] The fileChooserParams is null");
                    return;
                }
                Uri result = intent.getData();
                valueCallback.onReceiveValue(result);
                BnLog.d("[DcWebChromeClient] File Callback Success , < 21");
            } else {
                if (valueCallbackList == null) {
                    BnLog.d("[DcWebChromeClient] The fileChooserParamsList is null");
                    return;
                }
                Uri[] results = null;
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multiple selections arrive as clip items, one Uri each.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A data string replaces any clip items, so an intent carrying both yields a
                // one-element array.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
                // With neither data nor clip items, null is sent, so WebView can open another
                // chooser later.
                valueCallbackList.onReceiveValue(results);
                BnLog.d("[DcWebChromeClient] File Callback Success , > 21");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Both callbacks are cleared after every attempt, including one that threw, so the next
        // request starts fresh.
        valueCallback = null;
        valueCallbackList = null;
    }

    /**
     * Entry point that the host must call from its own result handler; only INTENT_PHOTO results
     * are handled.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == INTENT_PHOTO) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                selectH5File(data);
            } else {
                // On cancel, or a result without an intent, the pending callback receives null so
                // WebView can open another chooser later.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (valueCallback != null) {
                        valueCallback.onReceiveValue(data != null ? data.getData() : null);
                        valueCallback = null;
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (valueCallbackList != null) {
                        valueCallbackList.onReceiveValue(null);
                        valueCallbackList = null;
                    }
                }
            }
        }
    }
}
