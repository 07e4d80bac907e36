/*
 * Shows a single-line text entry with a confirm button, docked at the bottom of the screen and
 * built in code, and returns the typed text to a parent dialog. bindParent supplies the parent and
 * the old text, which buildLayout places in the field. buildLayout then posts an
 * InputTextDialogShower to raise the keyboard 100 ms later and wires the button to an
 * InputTextDialogDismisser. The text goes to the parent in onDestroy, so it is passed back
 * whenever the fragment is destroyed, not only after a confirm click.
 */
package prj.iyinghun.platform.sdk.ui.mwebview;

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

import java.lang.reflect.Field;

import prj.iyinghun.platform.sdk.common.UIManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.ui.fragment.BaseDialog;

public final class InputTextDialog extends BaseDialog {

    private FrameLayout container;
    private EditText inputEdit;
    private Button confirmButton;
    private View rootView;
    /**
     * Text placed in the field when the layout is built; bindParent must run before that for the
     * old input to appear.
     */
    private String initialText = "";
    private InputMethodManager inputMethodManager;
    private BaseDialog parentDialog;

    public InputTextDialog() {

    }
    @Override
    protected int getLayoutResId() {
        // No layout resource is used; onCreateView builds the whole tree in code.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        try {
            // rootView is kept, so building the layout and posting the keyboard request happen
            // once per dialog instance, and a re-created view returns the same tree.
            if(rootView == null) {
                rootView = new FrameLayout(getActivity());
                buildLayout();
            }
        }catch (Throwable th) {
            th.printStackTrace();
            MyCommon.showText(getActivity(), "页面加载失败");
            dismiss();
        }
        return rootView;
    }

    private void buildLayout() {

        this.setDialogWidth(0, UIManager.dip2px(getActivity(), 40));
        this.setGravity(Gravity.BOTTOM);

        this.container = (FrameLayout) rootView;

        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout rootllLayout = new LinearLayout(getActivity());
        rootllLayout.setFitsSystemWindows(true);
        rootllLayout.setOrientation(LinearLayout.HORIZONTAL);
        llParams.gravity = Gravity.BOTTOM;
        rootllLayout.setGravity(Gravity.BOTTOM);
        rootllLayout.setBackgroundColor(Color.parseColor("#FF0000"));
        rootllLayout.setLayoutParams(llParams);

        LinearLayout.LayoutParams etParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        inputEdit = new EditText(getActivity());
        inputEdit.setTextColor(Color.BLACK);//  edit text content color;
        inputEdit.setText(initialText);
        inputEdit.setMaxLines(1);
        inputEdit.setLines(1);
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        // Moves the cursor after the prefilled text, so typing appends to it.
        inputEdit.setSelection(inputEdit.getText().length());
        // Keeps the input method from opening its full-screen edit view, so in landscape the entry
        // stays visible inside the dialog.
        inputEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        inputEdit.setBackgroundColor(Color.WHITE);

        //cursor
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#80CBC4"));
        gradientDrawable.setSize(UIManager.dip2px(getActivity(), 2), 0);
        // Reflective write to a hidden TextView field; if it fails for any reason, the error is
        // ignored and the default cursor stays.
        try {
            Class<TextView> textViewClass = TextView.class;
            Field field = textViewClass.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(inputEdit, gradientDrawable);
        } catch (Throwable th) {
        }
        inputEdit.setPadding(UIManager.dip2px(getActivity(), 10), 0, UIManager.dip2px(getActivity(), 10), 0);
        inputEdit.setLayoutParams(etParams);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(UIManager.dip2px(getActivity(), 150), LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        confirmButton = new Button(getActivity());
        confirmButton.setText("确认");
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setBackgroundColor(Color.parseColor("#3091C2"));
        confirmButton.setLayoutParams(buttonParams);

        rootllLayout.addView(inputEdit);
        rootllLayout.addView(confirmButton);

        container.addView(rootllLayout);

        // Changes the host activity's window so the layout shrinks above the soft keyboard instead
        // of being covered by it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The delay gives the new view time to attach before focus and showSoftInput are
        // requested.
        new Handler().postDelayed(new InputTextDialogShower(this), 100);


        confirmButton.setOnClickListener(new InputTextDialogDismisser(this));
    }

    /**
     * Requests focus both by code and from touch so that showSoftInput has a focused target;
     * errors such as a detached activity are logged and not thrown.
     */
    public void showKeyboard() {
        try {
            inputMethodManager = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputEdit.requestFocus();
                inputEdit.requestFocusFromTouch();
                inputMethodManager.showSoftInput(inputEdit, 0);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Returns an empty string before the field exists.
     */
    private String getInputText() {
        if (null != inputEdit) {
            return inputEdit.getText().toString();
        }
        return "";
    }

    /**
     * Call before the dialog's view is created; the parent later receives the edited text through
     * setInputText.
     */
    public void bindParent(BaseDialog dialog, String oldInput) {
        parentDialog = dialog;
        initialText = oldInput;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super runs first, and inputEdit still holds its text at this point, so the parent gets
        // the final value, or an empty string if the field was never built.
        try {
            if (null != parentDialog) {
                parentDialog.setInputText(null != inputEdit ? inputEdit.getText().toString() : "");
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
