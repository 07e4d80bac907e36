/*
 * Builds a fixed-size warning popup entirely in code and shows it inside an AlertDialog. The view
 * is its own root: a vertical stack of a grey title bar (a centered label plus a close button), a
 * content area holding a selectable, link-aware message view, and a bottom bar with an exit
 * button. The mode field decides which of the close button and the bottom bar stays visible.
 * setMessage fills the message view. show creates the dialog on its first call and reuses it after
 * that, and dismiss hides it. The exit button dismisses the popup, finishes the activity held by
 * YH_Common and then kills the current process.
 */
package prj.iyinghun.platform.sdk.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.ScreenUtils;
import prj.iyinghun.platform.sdk.common.UIManager;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.YH_Common;

/**
 * 退出异常 提示框视图实现类
 */
public final class ExitWarningView extends LinearLayout{
    /**
     * Stays null until the first show call builds it, which is why dismiss checks for null.
     */
    private AlertDialog dialog;
    private LinearLayout rootView;
    private Context context;
    /**
     * setMessage writes to whatever view this field holds at the time, and rebuildLayout replaces
     * it with a new view.
     */
    private TextView messageView;
    private ICallback callback;
    private JSONObject callbackData;
    /**
     * Both widths are in dp and pass through dpToPx. The root centers its children, so the 290dp
     * content area sits 30dp in from each side of the 350dp dialog.
     */
    private int dialogWidth = 350;//弹框总宽度
    private int contentWidth = 290;//内容部分宽带
    private int mode=1;//1=显示底部退出按钮；其他值=显示标题栏关闭按钮
    private static ProgressDialog progressDialog;
    private static void init() {
    }

    /**
     * The view serves as its own rootView, so all sections are added straight to this LinearLayout
     * and the instance itself is passed to the dialog as content.
     */
    public ExitWarningView(Context context) {
        super(context);
        this.context = context;
        rootView = this;

        //横屏且 mode 为 1 时固定内容区高度
        int contentHeight = LayoutParams.WRAP_CONTENT;
        // mode is set only by its initializer, so in landscape the content area is always fixed
        // at 170dp.
        if(ScreenUtils.isLandscape(this.context) && mode==1){
            // On a screen with density 2.0, 170dp becomes 340px. The 200dp minimum height of the
            // message view is larger than this box.
            contentHeight = dpToPx(this.context,170f);
        }
        // The title bar is 350dp wide and 50dp tall, matching the 350dp width that show gives the
        // dialog window.
        RelativeLayout.LayoutParams backgroundLayoutParams = new RelativeLayout.LayoutParams(dpToPx(this.context,dialogWidth),dpToPx(this.context,50));
        // Unqualified LayoutParams resolves to LinearLayout.LayoutParams here because the class
        // extends LinearLayout.
        LayoutParams contentLayoutParams = new LayoutParams(dpToPx(this.context,contentWidth),contentHeight);
        RelativeLayout.LayoutParams floatLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams floatButtonLayoutParams = new RelativeLayout.LayoutParams(dpToPx(this.context,30),dpToPx(this.context,30));

        // These margins leave a 10dp gap below the title bar and another below the content area.
        backgroundLayoutParams.bottomMargin = dpToPx(this.context,10);
        contentLayoutParams.bottomMargin = dpToPx(this.context,10);

        RelativeLayout backgroundLayout = new RelativeLayout(this.context);
        backgroundLayout.setLayoutParams(backgroundLayoutParams);

        //弹出框标题
        TextView floatTextView = new TextView(this.context);
        floatTextView.setTextColor(Color.parseColor("#3E3E3E"));
        floatTextView.setText("警告");
        floatTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        // The two rules together center the title both ways inside the 50dp bar.
        floatLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        floatLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        floatTextView.setLayoutParams(floatLayoutParams);

        //弹出框关闭按钮
        Button floatButton = new Button(this.context);
        floatButton.setBackgroundDrawable(UIManager.getDrawableImg(this.context,"iyh_btn_close.png"));
        floatButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // With ALIGN_PARENT_END and a 20dp right margin, the 30dp close button sits 20dp from the
        // right edge in a left-to-right layout.
        floatButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        floatButtonLayoutParams.rightMargin = dpToPx(this.context,20);
        floatButton.setLayoutParams(floatButtonLayoutParams);

        backgroundLayout.setBackgroundColor(Color.parseColor("#F1F1F1"));
        backgroundLayout.addView(floatTextView);
        backgroundLayout.addView(floatButton);

        LinearLayout contentLayout = new LinearLayout(this.context);
        contentLayout.setLayoutParams(contentLayoutParams);

        //提示内容控件
        messageView = new TextView(this.context);
        // The message box grows with its text between 200dp and 400dp tall.
        messageView.setMinHeight(dpToPx(this.context,200));
        messageView.setMaxHeight(dpToPx(this.context,400));
        messageView.setTextColor(Color.BLACK);
        // The view starts empty, and setMessage supplies the real text.
        messageView.setText(Html.fromHtml(""));
        messageView.setTextIsSelectable(true);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // The movement method makes links inside the HTML message tappable, while
        // setTextIsSelectable lets the user copy the text.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        contentLayout.addView(messageView);

        //弹出框底部按钮父控件
        LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(dpToPx(this.context,300),dpToPx(this.context,40));
        bottomLayoutParams.bottomMargin = dpToPx(this.context,10);
        //弹出框底部按钮
        LinearLayout.LayoutParams bottomButtonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        LinearLayout bottonLayout = new LinearLayout(this.context);
        Button button = new Button(this.context);
        button.setText("退出游戏");
        button.setTextColor(Color.WHITE);
        button.setBackgroundResource(UIManager.getDrawable(this.context,"iyh_button_blue"));
        button.setLayoutParams(bottomButtonLayoutParams);
        bottonLayout.setLayoutParams(bottomLayoutParams);
        bottonLayout.addView(button);

        //设置弹出框体整体的布局
        LinearLayout.LayoutParams rootViewLayout = new LinearLayout.LayoutParams(dpToPx(this.context,350),dpToPx(this.context,300));
        rootView.setLayoutParams(rootViewLayout);
        rootView.setGravity(Gravity.CENTER);
        rootView.setOrientation(VERTICAL);
        rootView.addView(backgroundLayout);
        rootView.addView(contentLayout);
        rootView.addView(bottonLayout);
        rootView.setBackgroundColor(Color.parseColor("#FCFCFC"));

        // Only one way out is ever visible. With mode 1 the close button is GONE, so the exit
        // button is the only control, because the back key is also consumed by keyListener.
        if(mode==1){
            floatButton.setVisibility(GONE);
        }else{
            bottonLayout.setVisibility(GONE);
        }


        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the activity finishes, so it does not outlive its
                // window. The process is then killed only when myPid returns a nonzero id.
                dismiss();
                YH_Common.getInstance().getActivity().finish();
                int pid = android.os.Process.myPid();
                if (pid != 0) {
                    android.os.Process.killProcess(pid);
                }
            }
        });

        // The close button only hides the dialog, so a later show call redisplays the same views.
        floatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
    /**
     * 设置弹出框显示内容
     *
     * @param message
     */
    public void setMessage(String message) {
        // The fallback text is set first and replaced only when the message is non-empty. A null
        // or "" message therefore shows the fallback. Any other message is parsed as HTML, so its
        // tags are rendered rather than shown as plain text.
        messageView.setText("游戏异常 , 请联系客服");
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(Html.fromHtml(message));
        }
    }
    //重新构建布局
    private void rebuildLayout() {
        //横屏且 mode 为 1 时固定内容区高度
        int contentHeight = LayoutParams.WRAP_CONTENT;
        if(ScreenUtils.isLandscape(context) && mode==1){
            contentHeight = dpToPx(context,170f);
        }
        RelativeLayout.LayoutParams backgroundLayoutParams = new RelativeLayout.LayoutParams(dpToPx(context,dialogWidth),dpToPx(context,50));
        LayoutParams contentLayoutParams = new LayoutParams(dpToPx(context,contentWidth),contentHeight);
        RelativeLayout.LayoutParams floatLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams floatButtonLayoutParams = new RelativeLayout.LayoutParams(dpToPx(context,30),dpToPx(context,30));

        backgroundLayoutParams.bottomMargin = dpToPx(context,10);
        contentLayoutParams.bottomMargin = dpToPx(context,10);

        RelativeLayout backgroundLayout = new RelativeLayout(context);
        backgroundLayout.setLayoutParams(backgroundLayoutParams);

        //弹出框标题
        TextView floatTextView = new TextView(context);
        floatTextView.setTextColor(Color.parseColor("#3E3E3E"));
        floatTextView.setText("警告");
        floatTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        floatLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        floatLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        floatTextView.setLayoutParams(floatLayoutParams);

        //弹出框关闭按钮
        Button floatButton = new Button(context);
        floatButton.setBackgroundDrawable(UIManager.getDrawableImg(context,"iyh_btn_close.png"));
        floatButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        floatButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        floatButtonLayoutParams.rightMargin = dpToPx(context,20);
        floatButton.setLayoutParams(floatButtonLayoutParams);

        backgroundLayout.setBackgroundColor(Color.parseColor("#F1F1F1"));
        backgroundLayout.addView(floatTextView);
        backgroundLayout.addView(floatButton);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(contentLayoutParams);

        //提示内容控件
        messageView = new TextView(context);
        messageView.setMinHeight(dpToPx(context,200));
        messageView.setMaxHeight(dpToPx(context,400));
        messageView.setTextColor(Color.BLACK);
        messageView.setText(Html.fromHtml(""));
        messageView.setTextIsSelectable(true);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        contentLayout.addView(messageView);

        //弹出框底部按钮父控件
        LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(dpToPx(context,300),dpToPx(context,40));
        bottomLayoutParams.bottomMargin = dpToPx(context,10);
        //弹出框底部按钮
        LinearLayout.LayoutParams bottomButtonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        LinearLayout bottonLayout = new LinearLayout(context);
        Button button = new Button(context);
        button.setText("退出游戏");
        button.setTextColor(Color.WHITE);
        button.setBackgroundResource(UIManager.getDrawable(context,"iyh_button_blue"));
        button.setLayoutParams(bottomButtonLayoutParams);
        bottonLayout.setLayoutParams(bottomLayoutParams);
        bottonLayout.addView(button);

        //设置弹出框体整体的布局
        LinearLayout.LayoutParams rootViewLayout = new LinearLayout.LayoutParams(dpToPx(context,350),dpToPx(context,300));
        rootView.setLayoutParams(rootViewLayout);
        rootView.setGravity(Gravity.CENTER);
        rootView.setOrientation(VERTICAL);
        rootView.addView(backgroundLayout);
        rootView.addView(contentLayout);
        rootView.addView(bottonLayout);
        rootView.setBackgroundColor(Color.parseColor("#FCFCFC"));

        if(mode==1){
            floatButton.setVisibility(GONE);
        }else{
            bottonLayout.setVisibility(GONE);
        }


        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                YH_Common.getInstance().getActivity().finish();
                int pid = android.os.Process.myPid();
                if (pid != 0) {
                    android.os.Process.killProcess(pid);
                }
            }
        });

        floatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Consumes back-key events whose repeat count is 0, which includes the key-up that would
     * normally cancel the dialog. Any other key returns false and gets default handling.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };

    /**
     * 展示弹出框
     */
    public final void show() {
        // The first call builds and configures the dialog. Later calls only reshow it, so the
        // window size and content view set here carry over.
        if (null == dialog) {
            dialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
            dialog.setOnKeyListener(keyListener);
            dialog.setCanceledOnTouchOutside(false);
            // The dialog is shown before setContentView because AlertDialog installs its own
            // layout when first shown, which would otherwise replace rootView. setLayout comes
            // after show so the 350dp width applies to the created window.
            dialog.show();
            dialog.getWindow().setLayout(dpToPx(context,350), LayoutParams.WRAP_CONTENT);
            dialog.setContentView(rootView);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets this dialog window interact with the soft
            // keyboard.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } else {
            dialog.show();
        }
    }

    private void setCallback(ICallback callback, JSONObject data) {
        this.callback = callback;
        this.callbackData = data;
    }

    /**
     * Does nothing before the first show call or when the dialog is already hidden.
     */
    public final void dismiss() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel for positive values. For example,
     * 30dp at density 2.625 gives 78.75, then 79.25, then 79px.
     */
    private static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dp * scale + 0.5f);
    }

    public static void reset() {
    }
}
