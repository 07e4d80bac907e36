/*
 * Provides a base DialogFragment that builds and caches one custom dialog window, whose theme,
 * size and system-bar hiding depend on setter flags and on whether the host activity is full
 * screen. Subclasses supply a layout through getLayoutResId and report results through
 * getCallBack, which never returns null. Setters that change creation flags must be called before
 * onCreateDialog, since the dialog is built once and then reused. setGravity and setDialogWidth
 * work on that built dialog and need it to exist. The inner MyDialog sends every unhandled touch
 * to the touch-cancel callback.
 */
package prj.iyinghun.platform.sdk.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.realname.view.HintDialog;

public abstract class BaseDialog extends DialogFragment {  
    private MyDialog dialog;  
    private ICallback callBack;  
    private ICallback cancelCallBack;  
    private Bundle bundleInfo;  
    private HintDialog hintDialog;  
  
    /**
     * Despite its name, true makes back close the dialog through onBackPressed. False makes back
     * do nothing. In both cases the back key is consumed.
     */
    protected boolean mDisableBackPress = true;  
    private boolean mEnableTouchCancel = false;  
    private String viewType = "";  
    private boolean isFullScreen = false;  
    private boolean isShowEditText = false;  
    /** 
     * dialog背景, 默认透明 
     */  
    private int dialogBackgroundColor = android.R.color.transparent;  
  
    protected abstract int getLayoutResId();  
  
    public void disableBackPress(boolean isDisable) {  
        mDisableBackPress = isDisable;  
    }  
  
    public void setEnableTouchCancel(boolean enableTouchCancel) {  
        mEnableTouchCancel = enableTouchCancel;  
    }  
  
    public void setViewType(String type) {  
        viewType = type;  
    }  
  
    public void setCallBack(ICallback callBack) {  
        this.callBack = callBack;  
    }  
  
    public void setBundleInfo(Bundle bundle) {  
        bundleInfo = bundle;  
    }  
  
    public void setHintDialog(HintDialog hintDialog) {  
        this.hintDialog = hintDialog;  
    }  
  
    public HintDialog getHintDialog() {  
        return this.hintDialog;  
    }  
  
    /**
     * The dialog is created in onCreateDialog, so calling this earlier throws a
     * NullPointerException.
     */
    public void setGravity(int gravity) {  
        if (dialog.getWindow() != null) {  
            dialog.getWindow().setGravity(gravity);  
        }  
    }  
  
    public void setFullScreen(boolean isFullScreen) {  
        this.isFullScreen = isFullScreen;  
    }  
  
    public void setShowEditText(boolean isShowEditText) {  
        this.isShowEditText = isShowEditText;  
    }  
  
    public void setInputText(String content) {  
  
    }  
  
    public void upDateFragmentTag(String fragmentTag) {  
  
    }  
  
    public void setDialogBackgroundColor(int color) {  
        this.dialogBackgroundColor = color;  
    }  
  
    public void setTouchCancelCallBack(ICallback cancelCallBack) {  
        this.cancelCallBack = cancelCallBack;  
    }  
  
    @Override  
    public void onAttach(Activity activity) {  
        super.onAttach(activity);  
    }  
  
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
                             Bundle savedInstanceState) {  
        return inflater.inflate(getLayoutResId(), container, false);  
    }  
  
    @Override  
    public void onViewCreated(View view, Bundle savedInstanceState) {  
        super.onViewCreated(view, savedInstanceState);  
    }  
  
    @Override  
    public Dialog onCreateDialog(Bundle savedInstanceState) {  
        // Reusing the first dialog keeps its theme and window settings; flags changed after
        // creation are ignored.
        if (this.dialog != null) {  
            return this.dialog;  
        }  
        FrameLayout content = new FrameLayout(getActivity());  
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  
                ViewGroup.LayoutParams.MATCH_PARENT));  
  
        // The edit-text flag is checked first, so it selects the plain Holo dialog theme even when
        // the host is full screen or isFullScreen is set.
        if (isShowEditText) {  
            dialog = new BaseDialog.MyDialog(getActivity(), android.R.style.Theme_Holo_Dialog);  
        } else if ((getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {  
            dialog = new BaseDialog.MyDialog(getActivity(), android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);  
        } else if (isFullScreen) {  
            dialog = new BaseDialog.MyDialog(getActivity(), android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);  
        } else {  
            dialog = new BaseDialog.MyDialog(getActivity());  
        }  
  
        dialog.setCanceledOnTouchOutside(mEnableTouchCancel);  
  
        // Dialog requires window features to be requested before setContentView, so this call must
        // stay above the next one.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
  
        // Removing the dim flag leaves the activity behind at full brightness, so any shading
        // comes from the layout or the background color.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  
  
        dialog.setContentView(content);  
  
        // An invalid color resource set through setDialogBackgroundColor makes this throw; the
        // catch falls back to transparent.
        try {  
            dialog.getWindow().setBackgroundDrawableResource(dialogBackgroundColor);  
        } catch (Throwable e) {  
            BnLog.catchLog(e);  
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);  
        }  
        // The window always fills the screen here; setDialogWidth can shrink it later.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);  
        dialog.getWindow().setGravity(Gravity.CENTER);  
        if ((getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN || isFullScreen) {  
            // Only API 12 to 18 set the flag on the decor view; API 11 and below hide nothing; 19
            // and above add immersive mode through the window attributes.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api  
                View v = dialog.getWindow().getDecorView();  
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);  
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
            /*  for new api versions.*/  
                Window window = dialog.getWindow();  
                WindowManager.LayoutParams params = window.getAttributes();  
                params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;  
                window.setAttributes(params);  
            }  
        }  
  
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  
            @Override  
            public boolean onKey(DialogInterface dialog, int keyCode,  
                                 KeyEvent event) {  
                // Only the key-down of back is handled, and it is always consumed; the key-up and
                // every other key go on to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK  
                        && event.getAction() == KeyEvent.ACTION_DOWN) {  
                    if (mDisableBackPress) {  
                        BaseDialog.this.onBackPressed();  
                        return true;  
                    } else if (!mDisableBackPress) {  
                        return true;  
                    }  
                }  
  
                return false;  
            }  
        });  
  
        return this.dialog;  
    }  
  
    /** 
     * 返回键处理, 关闭dialog 
     */  
    protected void onBackPressed() {  
        BnLog.d("按了返回键");  
        dismiss();  
    }  
  
    @Override  
    public void onDismiss(DialogInterface dialog) {  
        super.onDismiss(dialog);  
    }  
  
    @Override  
    public void dismiss() {  
        try {  
            super.dismiss();  
        } catch (Throwable e) {  
            BnLog.catchLog(e);  
        }  
    }  
  
    /**
     * When no callback was set, a logging no-op is returned, so subclasses can call
     * getCallBack().onFinished without a null check.
     */
    public ICallback getCallBack() {  
        if (callBack == null) {  
            return new ICallback() {  
                @Override  
                public void onFinished(int code, JSONObject obj) {  
                    BnLog.d("[BaseDialog] getCallBack == null");  
                }  
            };  
        }  
        return this.callBack;  
    }  
  
    public Bundle getBundleInfo() {  
        return this.bundleInfo;  
    }  
  
    public void setDialogWidth(int width, int hight) {  
        // A value of zero or less means fill the parent, so setDialogWidth(0, 600) gives full
        // width and a height of 600 pixels; like setGravity it needs the dialog to exist.
        int screenWidth = width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT;  
        int screenHeight = hight > 0 ? hight : ViewGroup.LayoutParams.MATCH_PARENT;  
        //设置dialog的各个参数  
        this.dialog.getWindow().setLayout(screenWidth, screenHeight);  
    }  
  
    @Override  
    public void onStart() {  
        super.onStart();  
    }  
  
    @Override  
    public void onResume() {  
        super.onResume();  
    }  
  
    @Override  
    public void onDestroyView() {  
        super.onDestroyView();  
  
    }  
  
    @Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
    }  
  
    public class MyDialog extends Dialog {  
  
        public MyDialog(Context context) {  
            super(context);  
        }  
  
        public MyDialog(Context context, int theme) {  
            super(context, theme);  
        }  
  
        /**
         * Dialog calls this only for touches no view handled, mostly outside the content. The
         * callback fires with 0 and null on every such event, so a single tap can trigger it for
         * down, move and up. It runs before default handling, which cancels the dialog only when
         * touch-cancel is enabled.
         */
        @Override  
        public boolean onTouchEvent(MotionEvent event) {  
            if (cancelCallBack != null) {  
                cancelCallBack.onFinished(0, null);  
            }  
            return super.onTouchEvent(event);  
        }  
    }  
}
