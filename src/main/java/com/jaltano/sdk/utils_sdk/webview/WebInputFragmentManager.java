/*
 * Shows a bottom-anchored dialog with a one-line text field and a confirm button, used to type
 * text for another dialog fragment. The caller first passes the target fragment and initial text
 * through setGameSpititFragment, then shows the dialog. onCreateView builds the views in code, and
 * about 100 ms later focus moves to the field and the soft keyboard is requested. The confirm
 * button only dismisses; the typed text reaches the target in onDestroy through setInputText.
 */
package com.jaltano.sdk.utils_sdk.webview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltano.sdk.utils_sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.utils_sdk.ui.DisplayUtils;
import com.jaltano.sdk.utils_sdk.ui.ToastUtils;

import java.lang.reflect.Field;

public class WebInputFragmentManager extends BaseDialogFragment {

    private View rootView;
    private InputMethodManager imm;
    private EditText edtSoftInput;
    private Button button;
    private FrameLayout frameLayout;

    private String text = "";

    private BaseDialogFragment gameSpiritFragment;

    public WebInputFragmentManager() {

    }


    @Override
    protected int getLayoutResId() {
        // No layout resource is used; onCreateView builds the view in code.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The view is built once and reused if onCreateView runs again on the same instance.
            if (rootView == null) {
                rootView = new FrameLayout(getActivity());
                initView();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // On a build failure a toast is shown and the dialog dismissed, and the returned
            // rootView may be only partly built.
            ToastUtils.showText("页面加载失败");
            dismiss();
        }
        return rootView;
    }

    public void initView() {
        setDialogWidth(0, DisplayUtils.dp2px(40));

        setGravity(Gravity.BOTTOM);


        frameLayout = (FrameLayout) rootView;

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setFitsSystemWindows(true);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutParams.gravity = Gravity.BOTTOM;
        linearLayout.setGravity(Gravity.BOTTOM);

        linearLayout.setBackgroundColor(Color.parseColor("#FF0000"));

        linearLayout.setLayoutParams(linearLayoutParams);
        LinearLayout.LayoutParams edtSoftParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        edtSoftInput = new EditText(getActivity());
        edtSoftInput.setTextColor(Color.BLACK);
        // The initial text comes from setGameSpititFragment, and the selection after it puts the
        // cursor at the end: "abc" leaves the cursor at index 3.
        edtSoftInput.setText(text);
        edtSoftInput.setMaxLines(1);
        edtSoftInput.setLines(1);
        edtSoftInput.setInputType(InputType.TYPE_CLASS_TEXT);
        edtSoftInput.setSelection(edtSoftInput.getText().length());
        // No extract UI keeps the field in place instead of opening a fullscreen editor in
        // landscape.
        edtSoftInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        edtSoftInput.setBackgroundColor(Color.WHITE);

        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setColor(Color.parseColor("#80CBC4"));
        shapeDrawable.setSize(DisplayUtils.dp2px(2), 0);

        // 通过反射设置光标样式，失败时保持默认
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(edtSoftInput, shapeDrawable);
        } catch (Throwable ignored) {
        }
        edtSoftInput.setPadding(DisplayUtils.dp2px(10), 0, DisplayUtils.dp2px(10), 0);

        edtSoftInput.setLayoutParams(edtSoftParam);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(150), LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        button = new Button(getActivity());
        button.setText("确认");
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#3091C2"));
        button.setLayoutParams(btnParams);

        linearLayout.addView(edtSoftInput);
        linearLayout.addView(button);
        frameLayout.addView(linearLayout);

        // Adjust-resize lets the layout shrink above the keyboard; it is set on the hosting
        // activity's window, not only on the dialog.
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        initData();

    }

    public void initData() {
        // The delay lets the view attach before focus and the keyboard are requested; Handler()
        // binds to the calling thread's looper, which here is the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    input();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, 100);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebInputFragmentManager.this.dismiss();
            }
        });
    }


    public void input() {
        try {
            // Any exception, such as getActivity returning null after the fragment is detached, is
            // logged rather than thrown.
            imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {

                edtSoftInput.requestFocus();
                edtSoftInput.requestFocusFromTouch();
                imm.showSoftInput(edtSoftInput, 0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" before the view exists.
     */
    public String getContent() {
        if (edtSoftInput != null) {
            return edtSoftInput.getText().toString();
        }
        return "";
    }

    public void setGameSpititFragment(BaseDialogFragment gameSpiritFragment, String text) {
        this.gameSpiritFragment = gameSpiritFragment;
        this.text = text;
    }


    @Override
    public void onDestroy() {
        // This runs on every destruction, whether from the confirm button or any other dismissal,
        // so the target receives the current text each time.
        super.onDestroy();
        try {
            if (gameSpiritFragment != null) {
                gameSpiritFragment.setInputText(getContent());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
