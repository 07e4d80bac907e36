/*
 * Builds a notice popup entirely in code and shows it in an AlertDialog whose content view is this
 * LinearLayout itself. The constructor assembles three rows: a header with a title and a close
 * button, a text area that setContent later fills with HTML, and a row with a quit button. The
 * mode argument decides which of close or quit stays visible. showDialog creates the dialog on its
 * first call and reuses it after that. Closing runs dismissDialog and then notifyInitResult, which
 * reports to the ICallback given to setCallback; quitting goes through NoticeDialogQuitListener,
 * which ends the process instead.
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

import prj.iyinghun.platform.sdk.common.ScreenUtils;
import prj.iyinghun.platform.sdk.common.UIManager;
import prj.iyinghun.platform.sdk.entity.InitData;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.MyCommon;

public final class NoticeDialogView extends LinearLayout {
    private TextView contentView;
    private Context context;
    /**
     * Width in dp of the header row, 350 dp.
     */
    private int width = 350;
    /**
     * Used as the width of the content area (290 dp), not as a height.
     */
    private int height = 290;
    private LinearLayout rootLayout;
    /**
     * Created on the first showDialog call and kept for later calls; it is null until then, so
     * dismissDialog does nothing before the first show.
     */
    private AlertDialog dialog;
    /**
     * Receives the init result when the close button is tapped; setCallback must be called before
     * that tap, because notifyInitResult uses it without a null check.
     */
    private ICallback callback;
    /**
     * Read during construction to pick the visible button and the content height; the initial 1 is
     * always replaced by the constructor argument.
     */
    private int mode = 1;
    private static ProgressDialog progressDialog;
    /**
     *
     * @param context
     * @param mode 1: 只显示退出按钮， 其他： 只显示关闭按钮
     */
    public NoticeDialogView(Context context, int mode) {
        super(context);
        this.context = context;
        // The view is its own root, so every row is added to this object, and the same object
        // later becomes the dialog's content view.
        this.rootLayout = this;
        this.mode = mode;

        boolean isLand = ScreenUtils.isLandscape(context);

        // Only landscape with mode 1 gives the content area a fixed 170dp height. Every other case
        // lets it wrap the text.
        int contentHeight = LayoutParams.WRAP_CONTENT;
        if (isLand) {
            if (this.mode == 1) {
                contentHeight = dpToPx(this.context, 170);
            }
        }

        // The header is 350 dp by 50 dp and the content area is 290 dp wide with the height chosen
        // above; at density 2.0 those widths are 700 px and 580 px.
        RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(dpToPx(this.context, width), dpToPx(this.context, 50));
        LayoutParams lineParams = new LayoutParams(dpToPx(this.context, height), contentHeight);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(dpToPx(this.context, 30), dpToPx(this.context, 30));
        headParams.bottomMargin = dpToPx(this.context, 10);
        lineParams.bottomMargin = dpToPx(this.context, 10);
        RelativeLayout headLayout = new RelativeLayout(this.context);
        headLayout.setLayoutParams(headParams);

        TextView title = new TextView(this.context);
        title.setTextColor(Color.parseColor("#3E3E3E"));
        title.setText("公告");
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        title.setLayoutParams(titleParams);

        Button closeButton = new Button(this.context);
        // The close image is loaded by file name through UIManager and drawn as the background of
        // a 30 dp square button.
        closeButton.setBackgroundDrawable(UIManager.getDrawableImg(this.context, "iyh_btn_close.png"));

        closeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // ALIGN_PARENT_END with a 20 dp right margin pins the close button to the trailing edge of
        // the header, vertically centred.
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        closeButtonParams.rightMargin = dpToPx(this.context, 20);
        closeButton.setLayoutParams(closeButtonParams);

        headLayout.setBackgroundColor(Color.parseColor("#F1F1F1"));
        headLayout.addView(title);
        headLayout.addView(closeButton);
        LinearLayout content = new LinearLayout(this.context);
        content.setLayoutParams(lineParams);
        this.contentView = new TextView(this.context);
        // These 200 to 400 dp height bounds apply to the text view itself, separately from the
        // container height chosen above.
        this.contentView.setMinHeight(dpToPx(this.context, 200));
        this.contentView.setMaxHeight(dpToPx(this.context, 400));
        this.contentView.setTextColor(Color.BLACK);
        // Starts empty; setContent replaces it with parsed HTML.
        this.contentView.setText(Html.fromHtml(""));
        // Selectable text together with LinkMovementMethod lets the user copy the notice and tap
        // links in the HTML.
        this.contentView.setTextIsSelectable(true);
        this.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
        this.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        content.addView(this.contentView);
        // The quit row is 300 dp by 40 dp, and the quit button fills it through MATCH_PARENT
        // params.
        LayoutParams lineParams2Head = new LayoutParams(dpToPx(this.context, 300), dpToPx(this.context, 40));
        lineParams2Head.bottomMargin = dpToPx(this.context, 10);
        LayoutParams lineParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LinearLayout lineLayout = new LinearLayout(this.context);

        Button quitButton = new Button(this.context);
        quitButton.setText("退出游戏");
        quitButton.setTextColor(Color.WHITE);
        quitButton.setBackgroundResource(UIManager.getDrawable(this.context, "iyh_button_blue"));
        quitButton.setLayoutParams(lineParams2);

        lineLayout.setLayoutParams(lineParams2Head);
        lineLayout.addView(quitButton);

        // The root params ask for 350 by 300 dp; showDialog separately sets the dialog window to
        // 350 dp wide with wrap-content height.
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(dpToPx(context, 350), dpToPx(context, 300));
        rootLayout.setLayoutParams(layout);
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setOrientation(VERTICAL);
        // The rows stack vertically in this order: header, content, quit row.
        rootLayout.addView(headLayout);
        rootLayout.addView(content);
        rootLayout.addView(lineLayout);
        rootLayout.setBackgroundColor(Color.parseColor("#FCFCFC"));

        // Only one exit is ever visible. With mode 1 the back key is also consumed by keyListener,
        // so the quit button is the only way out and notifyInitResult is never reached.
        if (this.mode == 1) {
            closeButton.setVisibility(GONE);
        } else {
            lineLayout.setVisibility(GONE);
        }
        quitButton.setOnClickListener(new NoticeDialogQuitListener(this));
        /**
         * 关掉界面
         */
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first and the result reported second, so the callback
                // runs with the dialog already hidden.
                dismissDialog();
                notifyInitResult();
            }
        });
    }

    /**
     * Parses the string as HTML on every call and replaces the previous notice text; it works
     * before or after showDialog because contentView is created in the constructor.
     */
    public final void setContent(String content) {
        contentView.setText(Html.fromHtml(content));
    }

    private void initLayout() {
        int contentHeight = LayoutParams.WRAP_CONTENT;
        boolean isLand = ScreenUtils.isLandscape(context);
        if (isLand) {
            if (mode == 1) {
                contentHeight = dpToPx(context, 170);
            }
        }

        RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(dpToPx(context, width), dpToPx(context, 50));
        LayoutParams lineParams = new LayoutParams(dpToPx(context, height), contentHeight);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(dpToPx(context, 30), dpToPx(context, 30));
        headParams.bottomMargin = dpToPx(context, 10);
        lineParams.bottomMargin = dpToPx(context, 10);
        RelativeLayout headLayout = new RelativeLayout(context);
        headLayout.setLayoutParams(headParams);

        TextView title = new TextView(context);
        title.setTextColor(Color.parseColor("#3E3E3E"));
        title.setText("公告");
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        title.setLayoutParams(titleParams);

        Button closeButton = new Button(context);
        closeButton.setBackgroundDrawable(UIManager.getDrawableImg(context, "iyh_btn_close.png"));

        closeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        closeButtonParams.rightMargin = dpToPx(context, 20);
        closeButton.setLayoutParams(closeButtonParams);

        headLayout.setBackgroundColor(Color.parseColor("#F1F1F1"));
        headLayout.addView(title);
        headLayout.addView(closeButton);
        LinearLayout content = new LinearLayout(context);
        content.setLayoutParams(lineParams);
        contentView = new TextView(context);
        contentView.setMinHeight(dpToPx(context, 200));
        contentView.setMaxHeight(dpToPx(context, 400));
        contentView.setTextColor(Color.BLACK);
        contentView.setText(Html.fromHtml(""));
        contentView.setTextIsSelectable(true);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        content.addView(contentView);
        LayoutParams lineParams2Head = new LayoutParams(dpToPx(context, 300), dpToPx(context, 40));
        lineParams2Head.bottomMargin = dpToPx(context, 10);
        LayoutParams lineParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LinearLayout lineLayout = new LinearLayout(context);

        Button quitButton = new Button(context);
        quitButton.setText("退出游戏");
        quitButton.setTextColor(Color.WHITE);
        quitButton.setBackgroundResource(UIManager.getDrawable(context, "iyh_button_blue"));
        quitButton.setLayoutParams(lineParams2);

        lineLayout.setLayoutParams(lineParams2Head);
        lineLayout.addView(quitButton);

        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(dpToPx(context, 350), dpToPx(context, 300));
        rootLayout.setLayoutParams(layout);
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setOrientation(VERTICAL);
        rootLayout.addView(headLayout);
        rootLayout.addView(content);
        rootLayout.addView(lineLayout);
        rootLayout.setBackgroundColor(Color.parseColor("#FCFCFC"));

        if (mode == 1) {
            closeButton.setVisibility(GONE);
        } else {
            lineLayout.setVisibility(GONE);
        }
        quitButton.setOnClickListener(new NoticeDialogQuitListener(this));
        /**
         * 关掉界面
         */
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }


    /**
     * Converts dp to pixels by multiplying by the screen density and adding 0.5 before truncating,
     * which rounds positive values to the nearest pixel; for example, 35 dp at density 1.5 gives
     * 52.5 + 0.5 = 53 px.
     */
    private static int dpToPx(Context context, float dip) {

        return(int)((dip * context.getResources().getDisplayMetrics().density) + 0.5f);

    }

    private static void noop() {
    }
    /**
     * Consumes back-key events whose repeat count is 0, which covers the first press and its
     * release, so the back key cannot close the dialog; repeats from a held key and all other keys
     * are passed on by returning false.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };

    /**
     * The first call builds a light-themed AlertDialog, shows it, sizes its window to 350 dp wide
     * and installs this view as its content; setLayout and setContentView come after show(), once
     * the dialog window has been set up. Later calls only re-show the same dialog, which keeps
     * this view and its current text.
     */
    public final void showDialog() {
        if (null == this.dialog) {
            this.dialog = new AlertDialog.Builder(this.context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
            this.dialog.setOnKeyListener(keyListener);
            // Touches outside the dialog are ignored, so together with keyListener the dialog
            // closes only through its buttons.
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.show();
            this.dialog.getWindow().setLayout(dpToPx(this.context, 350), LayoutParams.WRAP_CONTENT);
            this.dialog.setContentView(this.rootLayout);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets this dialog's window interact with the input
            // method.
            this.dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } else {
            this.dialog.show();
        }
    }

    public final void setCallback(ICallback cb) {
        this.callback = cb;
    }

    /**
     * Reports success to the callback. If the init data carries a non-empty update URL, it sends
     * code 2 with an update message; otherwise it sends code 0, so an updateUrl that is null or ""
     * gives 0. It needs InitData to already hold content and callback to be non-null.
     */
    public final void notifyInitResult() {
        String updateUrl = InitData.getInitData().getContent().getUpdateUrl();
        if (!TextUtils.isEmpty(updateUrl)) {
            this.callback.onFinished(2, MyCommon.jsonMsg("更新公告"));
            return;
        }
        this.callback.onFinished(0, MyCommon.jsonMsg("初始化成功"));
    }

    /**
     * Does nothing if the dialog was never created or is already hidden; it only hides the dialog,
     * so showDialog can bring it back.
     */
    public final void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
