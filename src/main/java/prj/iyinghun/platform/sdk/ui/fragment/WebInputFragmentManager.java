/*
 * Shows a bottom-anchored one-line input bar, an EditText with a confirm button, for editing text
 * taken from a web page input in another BaseDialog. Before show, the caller passes that owner
 * dialog and the starting text through setGameSpititFragment. onCreateView builds the views once,
 * and initData opens the soft keyboard after a short delay. The confirm button hides the keyboard
 * and dismisses, while the touch-cancel callback only hides it. When this dialog is destroyed,
 * onDestroy returns the field's text to the owner through setInputText.
 */
package prj.iyinghun.platform.sdk.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.UIManager;
import prj.iyinghun.platform.sdk.iapi.ICallback;

public class WebInputFragmentManager extends BaseDialog {

    private FrameLayout frameLayout;
    private Button button;
    private EditText edtSoftInput;

    /**
     * This must be set through setGameSpititFragment before the dialog is destroyed, because
     * onDestroy calls it.
     */
    private BaseDialog gameSpiritFragmentManager;

    private InputMethodManager imm;
    private View rootView;
    private String text = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The views are built only once per instance; later calls return the cached frame.
        if (rootView == null) {
            rootView = new FrameLayout(getActivity());
            initView();
        }

        return rootView;
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    public void initView(){

        setDialogWidth(0, UIManager.dip2px(getActivity(), 40));
        setGravity(Gravity.BOTTOM);

        frameLayout = (FrameLayout) rootView;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.BOTTOM);
        linearLayout.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParamsEdt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);

        edtSoftInput = new EditText(getActivity());
        edtSoftInput.setTextColor(Color.BLACK);
        // The starting text comes from setGameSpititFragment, and the cursor is placed after its
        // last character.
        edtSoftInput.setText(text);
        edtSoftInput.setMaxLines(1);
        edtSoftInput.setLines(1);
        edtSoftInput.setInputType(InputType.TYPE_CLASS_TEXT);
        edtSoftInput.setSelection(edtSoftInput.getText().length());
        edtSoftInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);  //防止全屏
        edtSoftInput.setBackgroundColor(Color.WHITE);
        edtSoftInput.setPadding(UIManager.dip2px(getActivity(), 10), 0, UIManager.dip2px(getActivity(), 10), 0);

        edtSoftInput.setLayoutParams(layoutParamsEdt);

        LinearLayout.LayoutParams layoutParamsBtn = new LinearLayout.LayoutParams(UIManager.dip2px(getActivity(), 150), LinearLayout.LayoutParams.MATCH_PARENT, 1);


        button = new Button(getActivity());
        button.setText("确定");
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#3091C2"));
        button.setLayoutParams(layoutParamsBtn);

        linearLayout.addView(edtSoftInput);
        linearLayout.addView(button);

        frameLayout.addView(linearLayout);

        // SOFT_INPUT_ADJUST_RESIZE resizes the host window when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        initData();

    }

    public void initData() {

        // The keyboard request runs 100 ms later rather than during view creation. Any error in it
        // is only logged.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    input();
                }catch (Throwable e){
                    BnLog.catchLog(e);
                }
            }
        }, 100);


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideInput();
                dismiss();

            }
        });

        setTouchCancelCallBack(new ICallback() {
            @Override
            public void onFinished(int status, JSONObject content) {
                hideInput();
            }
        });

    }


    public void input() {

        // The input method service is taken from the application context.
        imm = (InputMethodManager)getActivity().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            edtSoftInput.requestFocus();
            edtSoftInput.requestFocusFromTouch();
            imm.showSoftInput(edtSoftInput, 0);
        }
    }

    protected void hideInput(){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(edtSoftInput.getWindowToken(), 0);
        }
    }


    public String getContent() {
        // Before the views are built this returns an empty string.
        if(null != edtSoftInput){
            return edtSoftInput.getText().toString();
        }
        return "";
    }

    public void setGameSpititFragment(BaseDialog gameSpiritFragmentManager, String text){
        this.gameSpiritFragmentManager = gameSpiritFragmentManager;
        this.text = text;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        gameSpiritFragmentManager.setInputText(getContent());
    }


}
