/*
 * Abstract base for dialog fragments: subclasses supply a layout id, and this class builds and
 * configures the Dialog window around it. The style setters are read only once, when
 * onCreateDialog first builds the dialog. These are touch cancel, full screen, edit text, gravity
 * and background colour. Because the dialog is cached, calling them later does not restyle it.
 * onCreateDialog picks a theme, background, size, gravity and system-bar flags, and installs a key
 * listener that routes Back to the overridable onBackPressed. dismiss clears the fragment
 * manager's back stack first. The inner MyDialog reports touches that no view handled to the
 * touch-cancel callback.
 */
package com.jaltano.sdk.utils_sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import com.jaltano.sdk.utils_sdk.BnLog;
import com.jaltano.sdk.utils_sdk.iapi.UtilsCallback;

import org.json.JSONObject;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Subclasses return the layout that onCreateView inflates.
     */
    protected abstract int getLayoutResId();    // 获得布局文件ID

    /**
     * Read on every Back press. true calls onBackPressed, which dismisses by default. false
     * swallows Back, so the dialog stays open.
     */
    protected boolean mDisableBackPress = true;        //返回键是否交给onBackPressed处理
    /**
     * Applied with setCanceledOnTouchOutside only while the dialog is first built.
     */
    private boolean mEnableTouchCancel = false;   //是否触摸空白区域取消对话框
    private String viewType = "";
    private boolean isFullScreen = false;

    /**
     * Built once and returned again on later onCreateDialog calls; setDialogWidth needs it to be
     * non-null.
     */
    private MyDialog dialog;

    private UtilsCallback callBack;
    private UtilsCallback cancelCallBack;
    private Bundle bundleInfo;

    private FrameLayout root;
    private boolean isShowEditText = false;

    /**
     * Parsed with Color.parseColor. A string that fails to parse falls back to transparent in
     * onCreateDialog.
     */
    private String dialogBackgroundColor = "#00000000";
    /**
     * -1 means unset; only values above 0 change the window layout.
     */
    private int gravity = -1;

    public void disableBackPress(boolean disable){
        this.mDisableBackPress = disable;
    }

    public void setEnableTouchCancel(boolean enable) {
        this.mEnableTouchCancel = enable;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public void setCallBack(UtilsCallback callback) {
        this.callBack = callback;
    }

    public void setBundleInfo(Bundle bundle) {
        this.bundleInfo = bundle;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    public void setShowEditText(boolean isShowEditText) {
        this.isShowEditText = isShowEditText;
    }

    public void setInputText(String inputText) {

    }

    public void setDialogBackgroundColor(String color) {
        dialogBackgroundColor = color;
    }

    /**
     * Invoked from MyDialog.onTouchEvent with code 0 and null data, once per touch event that no
     * view consumed.
     */
    public void setTouchCancelCallBack(UtilsCallback callback) {
        cancelCallBack = callback;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the inflated view is returned unattached. The platform
        // DialogFragment then sets it as the dialog's content.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returning the cached dialog keeps the earlier window setup and ignores setter changes
        // made since.
        if (null != dialog) {
            return dialog;
        }

        root = new FrameLayout(getActivity());
        // 根布局占满窗口
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(param);

        // 设置样式
        if (isShowEditText) {
            // Checks run in order. The edit-text flag wins with the Holo dialog theme. Next, a
            // fullscreen host activity or isFullScreen gives the translucent fullscreen theme.
            // Otherwise the default dialog theme is used.
            dialog = new MyDialog(getActivity(), android.R.style.Theme_Holo_Dialog);
        } else if ((getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            dialog = new MyDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        } else if (isFullScreen) {
            dialog = new MyDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        } else {
            dialog = new MyDialog(getActivity());
        }
        // 设置点击窗口外是否取消对话框
        dialog.setCanceledOnTouchOutside(mEnableTouchCancel);
        // 去掉标题栏，必须在setContentView执行前执行
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 去掉窗口背后的变暗效果
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // 设置内容区域
        dialog.setContentView(root);
        try {
            // If the colour string cannot be parsed, the catch logs the error and applies a
            // transparent background instead.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dialogBackgroundColor)));
        } catch (Throwable tx) {
            BnLog.catchLog(tx);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000"))); // 背景透明
        }
        // 设置宽度为对话框宽度为屏幕宽度，否则窗口左右两侧会有空隙
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The window starts full-size and centred; a gravity set by the caller overrides this
        // below.
        dialog.getWindow().setGravity(Gravity.CENTER);
        // 如果有设置Gravity属性，需要更新Window属性
        if (gravity > 0) {
            // With gravity set, the window spans the full width, wraps its height to the content
            // and sits at that gravity. For example, Gravity.BOTTOM gives a content-height strip
            // along the bottom edge. dimAmount 0 keeps the backdrop undimmed.
            WindowManager.LayoutParams winLP = dialog.getWindow().getAttributes();
            winLP.width = WindowManager.LayoutParams.MATCH_PARENT;
            winLP.height = WindowManager.LayoutParams.WRAP_CONTENT;
            winLP.gravity = gravity;
            winLP.dimAmount = 0;
            dialog.getWindow().setAttributes(winLP);
        }

        // 全屏时隐藏系统栏
        if ((getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN || isFullScreen) {
            // Versions above HONEYCOMB and below KITKAT set a raw visibility value on the decor
            // view. KITKAT and later put HIDE_NAVIGATION and IMMERSIVE into the window attributes.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                dialog.getWindow().getDecorView().setSystemUiVisibility(8);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 隐藏导航栏并进入沉浸模式
                Window window = dialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
                window.setAttributes(params);
            }
        }

        // 拦截返回键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Back is handled, so one press triggers one action. All
                // other keys return false and keep default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mDisableBackPress) {
                        // 交给onBackPressed处理
                        onBackPressed();
                        return true;
                    } else if (!mDisableBackPress) {
                        // 消费返回键
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });
        return dialog;
    }


    /**
     * Subclasses override this to change what Back does; the default dismisses.
     */
    protected void onBackPressed() {
        // back按钮被按下
        BnLog.d("按了返回键");
        dismiss();
    }


    /**
     * 如果需要处理消失事件，在这里
     */
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    @Override
    public void dismiss() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops the whole back stack. Each step has its
        // own try, so a failure while popping still lets the dialog dismiss.
        try {
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } catch (Throwable tx) {
            tx.printStackTrace();
        }
        try {
            super.dismiss();
        } catch (Throwable tx) {
            tx.printStackTrace();
        }
    }

    /**
     * Never returns null. Without a registered callback it returns one that only logs, so callers
     * can invoke the result directly.
     */
    public UtilsCallback getCallBack() {
        return callBack == null ? new UtilsCallback() {
            @Override
            public void onFinished(int errCode, JSONObject data) {
                BnLog.d("[BaseDialog] getCallBack == null");
            }
        } : callBack;
    }

    public Bundle getBundleInfo() {
        return bundleInfo;
    }

    /**
     * Only valid after onCreateDialog has built the dialog. A width or height of 0 or less becomes
     * MATCH_PARENT. For example, (600, 0) gives a 600-px-wide, full-height window.
     */
    public void setDialogWidth(int width, int height) {
        int dw = (width <= 0) ? ViewGroup.LayoutParams.MATCH_PARENT : width;
        int dh = (height <= 0) ? ViewGroup.LayoutParams.MATCH_PARENT : height;
        dialog.getWindow().setLayout(dw, dh);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void upDateFragmentTag(String msg) {
    }


    /***
     * 自己定义的Dialog.
     * 主要判断是否点击了空白区域，用于处理对应逻辑
     */
    public class MyDialog extends Dialog {
        /**
         * Passes the theme chosen in onCreateDialog straight to Dialog.
         */
        public MyDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        public MyDialog(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // 通知空白区域点击事件
            if (cancelCallBack != null) {
                // Fires on every unhandled touch event, including each move and up event, and does
                // not dismiss by itself.
                cancelCallBack.onFinished(0, null);
            }
            // Default handling still runs, so cancel-on-touch-outside keeps working as configured.
            return super.onTouchEvent(event);
        }
    }
}
