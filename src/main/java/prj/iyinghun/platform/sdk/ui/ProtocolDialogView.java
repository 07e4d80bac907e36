/*
 * Builds the user-agreement and privacy-policy panel shown inside GameProtocolFragment, with two
 * tabs that swap the text in a scroll area. The layout depends on the platform from
 * ChannelManager. For "mi", the tabs sit on top and reject and agree buttons sit at the bottom;
 * otherwise a title row with a close icon sits on top and the tabs sit at the bottom. The
 * constructor only builds views; initListeners must be called afterwards to attach handlers, load
 * the first tab's text and size the panel to the screen. Agreeing stores true under
 * GameProtocolFragment.IS_SHOW in UserPrefs and dismisses the fragment, while rejecting ends the
 * process.
 */
package prj.iyinghun.platform.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltano.sdk.utils_sdk.data.AssetsUtils;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.UIManager;
import prj.iyinghun.platform.sdk.data.UserPrefs;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.YH_Common;
import prj.iyinghun.platform.sdk.ui.fragment.GameProtocolFragment;

public final class ProtocolDialogView extends LinearLayout{
    private GameProtocolFragment fragment;
    /**
     * True when the platform is "mi"; it switches the tab backgrounds, the rows attached and
     * whether the text is rendered as HTML.
     */
    private boolean miChannel = false;
    private Context context;
    private TextView titleView;
    private ImageView closeButton;
    private ScrollView scrollView;
    private TextView contentView;
    private TextView userTab;
    private TextView privacyTab;
    private TextView rejectButton;
    private TextView agreeButton;
    private LinearLayout rootLayout;
    /**
     * Taken from the fragment during construction and used by resizeToScreen to read the display
     * size, so the fragment must already be attached to an activity.
     */
    private Activity activity;
    /**
     * Asset text cached by refreshContent after the first non-empty read.
     */
    private String userProtocolText;
    /**
     * Same caching as userProtocolText, for the privacy tab.
     */
    private String hidePolicyText;

    /**
     * Builds every row for all platforms, but which rows are attached to the root depends on the
     * platform string.
     */
    public ProtocolDialogView(Context context, GameProtocolFragment fragment) {
        super(context);
        this.context = context;
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.rootLayout = this;

        // For "mi", every construction stores false under IS_SHOW, so an agreement saved earlier
        // is overwritten until agree is tapped again.
        String platform = ChannelManager.getInstance().getPlatform();
        if("mi".equals(platform)){
            UserPrefs.saveBoolean(GameProtocolFragment.IS_SHOW, false);
            this.miChannel = true;
        }

        // The title row is 50 dp tall; the title text takes the remaining width through weight 1,
        // and the 35 dp close icon sits at the end.
        LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(this.context, 50.0f));
        LinearLayout titleLayout = new LinearLayout(this.context);
        titleLayoutParams.gravity = Gravity.CENTER;
        titleLayout.setLayoutParams(titleLayoutParams);

        LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(this.context, 35.0f));
        this.titleView = new TextView(this.context);
        this.titleView.setTextColor(Color.parseColor("#000000"));
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        textLayoutParams.weight = 1.0f;
        textLayoutParams.leftMargin = dpToPx(this.context, 18.0f);
        this.titleView.setGravity(Gravity.CENTER);
        this.titleView.setLayoutParams(textLayoutParams);

        LayoutParams closeLayoutParams = new LayoutParams(dpToPx(this.context, 35.0f), dpToPx(this.context, 35.0f));
        this.closeButton = new ImageView(this.context);
        // The 6 dp padding shrinks the drawn icon inside its 35 dp square.
        this.closeButton.setImageDrawable(UIManager.getDrawableImg(this.context, "bn_os_btn_close_white.png"));
        int padding = dpToPx(this.context, 6.0f);
        this.closeButton.setPadding(padding, padding, padding, padding);
        this.closeButton.setLayoutParams(closeLayoutParams);

        titleLayout.addView(this.titleView);
        titleLayout.addView(this.closeButton);


        // The scroll area has weight 1 with MATCH_PARENT, so in the vertical root it takes
        // whatever height the top and bottom rows leave; the 35 dp side margins inset the text.
        LinearLayout.LayoutParams scrollViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.scrollView = new ScrollView(this.context);
        scrollViewLayoutParams.leftMargin = dpToPx(this.context, 35.0f);
        scrollViewLayoutParams.topMargin = dpToPx(this.context, 10.0f);
        scrollViewLayoutParams.rightMargin = dpToPx(this.context, 35.0f);
        scrollViewLayoutParams.weight = 1.0f;
        this.scrollView.setVerticalScrollBarEnabled(false);
        this.scrollView.setLayoutParams(scrollViewLayoutParams);

        this.contentView = new TextView(this.context);
        this.contentView.setTextColor(Color.parseColor("#000000"));
        this.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        this.contentView.setMovementMethod(LinkMovementMethod.getInstance());

        // Only the text view is inside the scroll view, so long text scrolls while the rows above
        // and below stay fixed.
        this.scrollView.addView(this.contentView);

        LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout bottomLayout = new LinearLayout(this.context);
        bottomLayoutParams.gravity = Gravity.CENTER;
        int py = dpToPx(this.context, 10.0f);
        bottomLayout.setPadding(py, py, py, py);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setLayoutParams(bottomLayoutParams);

        // Weight 1 on both tabs splits the row evenly, with a 5 dp gap on each side of the middle.
        // textLayoutParams2 and textLayoutParams3 are reused for reject and agree, and
        // bottomLayoutParams is reused for both rows, so changing one of these objects changes
        // both views that hold it.
        LinearLayout.LayoutParams textLayoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayoutParams2.weight = 1.0f;
        textLayoutParams2.rightMargin = dpToPx(this.context, 5.0f);
        this.userTab = createTab("用户协议", textLayoutParams2);
        // In the "mi" layout the tabs lose their button background, and refreshContent marks the
        // selected one with blue text instead.
        if(this.miChannel){
            this.userTab.setBackgroundColor(Color.TRANSPARENT);
        }

        LinearLayout.LayoutParams textLayoutParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayoutParams3.weight = 1.0f;
        textLayoutParams3.leftMargin = dpToPx(this.context, 5.0f);
        this.privacyTab = createTab("隐私政策", textLayoutParams3);
        if(this.miChannel){
            this.privacyTab.setBackgroundColor(Color.TRANSPARENT);

        }

        bottomLayout.addView(this.userTab);
        bottomLayout.addView(this.privacyTab);


        // Reject and agree are built for every platform but are attached only for "mi"; on other
        // platforms their listeners are still set, yet the buttons never appear.
        LinearLayout buttonLayout = new LinearLayout(this.context);
        buttonLayout.setPadding(py, py, py, py);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setLayoutParams(bottomLayoutParams);

        this.rejectButton = createTab("拒绝", textLayoutParams2);
        this.agreeButton = createTab("同意", textLayoutParams3);

        buttonLayout.addView(this.rejectButton);
        buttonLayout.addView(this.agreeButton);

        this.rootLayout.setOrientation(LinearLayout.VERTICAL);
        this.rootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

        // For "mi" the stacked rows are tabs, text, then reject and agree, with no title or close
        // icon; other platforms get the title with close, text, then tabs.
        if("mi".equals(platform)){
            this.addViews(bottomLayout, this.scrollView, buttonLayout);
        }else{
            this.addViews(titleLayout, this.scrollView, bottomLayout);
        }
        // These wrap-content, centred params hold only until resizeToScreen in initListeners
        // replaces them with a size taken from the display.
        FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rootLayoutParams.gravity = Gravity.CENTER;
        this.rootLayout.setLayoutParams(rootLayoutParams);
    }

    private void initLayout() {
        LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(this.context, 50.0f));
        LinearLayout titleLayout = new LinearLayout(this.context);
        titleLayoutParams.gravity = Gravity.CENTER;
        titleLayout.setLayoutParams(titleLayoutParams);

        LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(this.context, 35.0f));
        this.titleView = new TextView(this.context);
        this.titleView.setTextColor(Color.parseColor("#000000"));
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        textLayoutParams.weight = 1.0f;
        textLayoutParams.leftMargin = dpToPx(this.context, 18.0f);
        this.titleView.setGravity(Gravity.CENTER);
        this.titleView.setLayoutParams(textLayoutParams);

        LayoutParams closeLayoutParams = new LayoutParams(dpToPx(this.context, 35.0f), dpToPx(this.context, 35.0f));
        this.closeButton = new ImageView(this.context);
        this.closeButton.setImageDrawable(UIManager.getDrawableImg(this.context, "bn_os_btn_close_white.png"));
        int padding = dpToPx(this.context, 6.0f);
        this.closeButton.setPadding(padding, padding, padding, padding);
        this.closeButton.setLayoutParams(closeLayoutParams);

        titleLayout.addView(this.titleView);
        titleLayout.addView(this.closeButton);

        LinearLayout.LayoutParams scrollViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.scrollView = new ScrollView(this.context);
        scrollViewLayoutParams.leftMargin = dpToPx(this.context, 35.0f);
        scrollViewLayoutParams.topMargin = dpToPx(this.context, 10.0f);
        scrollViewLayoutParams.rightMargin = dpToPx(this.context, 35.0f);
        scrollViewLayoutParams.weight = 1.0f;
        this.scrollView.setVerticalScrollBarEnabled(false);
        this.scrollView.setLayoutParams(scrollViewLayoutParams);

        this.contentView = new TextView(this.context);
        this.contentView.setTextColor(Color.parseColor("#000000"));
        this.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        this.contentView.setMovementMethod(LinkMovementMethod.getInstance());

        this.scrollView.addView(this.contentView);

        LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout bottomLayout = new LinearLayout(this.context);
        bottomLayoutParams.gravity = Gravity.CENTER;
        int py = dpToPx(this.context, 10.0f);
        bottomLayout.setPadding(py, py, py, py);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setLayoutParams(bottomLayoutParams);

        LinearLayout.LayoutParams textLayoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayoutParams2.weight = 1.0f;
        textLayoutParams2.rightMargin = dpToPx(this.context, 5.0f);
        this.userTab = createTab("用户协议", textLayoutParams2);
        if(this.miChannel){
            this.userTab.setBackgroundColor(Color.TRANSPARENT);
        }

        LinearLayout.LayoutParams textLayoutParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayoutParams3.weight = 1.0f;
        textLayoutParams3.leftMargin = dpToPx(this.context, 5.0f);
        this.privacyTab = createTab("隐私政策", textLayoutParams3);
        if(this.miChannel){
            this.privacyTab.setBackgroundColor(Color.TRANSPARENT);
        }

        bottomLayout.addView(this.userTab);
        bottomLayout.addView(this.privacyTab);

        LinearLayout buttonLayout = new LinearLayout(this.context);
        buttonLayout.setPadding(py, py, py, py);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setLayoutParams(bottomLayoutParams);

        this.rejectButton = createTab("拒绝", textLayoutParams2);
        this.agreeButton = createTab("同意", textLayoutParams3);

        buttonLayout.addView(this.rejectButton);
        buttonLayout.addView(this.agreeButton);

        this.rootLayout.setOrientation(LinearLayout.VERTICAL);
        this.rootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

        if(this.miChannel){
            this.addViews(bottomLayout, this.scrollView, buttonLayout);
        }else{
            this.addViews(titleLayout, this.scrollView, bottomLayout);
        }
        FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rootLayoutParams.gravity = Gravity.CENTER;
        this.rootLayout.setLayoutParams(rootLayoutParams);
    }

    /**
     * Makes a centred, 16 sp text view with 8 dp padding and the button background looked up by
     * name; it is used for both tabs and for the reject and agree buttons.
     */
    private TextView createTab(String tabName, ViewGroup.LayoutParams layoutParams) {
        int padding = dpToPx(this.context, 8.0f);
        TextView tab = new TextView(this.context);
        tab.setText(tabName);
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(Color.parseColor("#000000"));
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        tab.setPadding(padding, padding, padding, padding);
        tab.setBackgroundResource(UIManager.getDrawable(this.context, "iyh_dialog_buy_quit_btn"));
        tab.setLayoutParams(layoutParams);
        return tab;
    }

    /**
     * Adds the three rows top to bottom; a null middle view is skipped, while the top and bottom
     * views are always added.
     */
    private void addViews(View topView, View middleView, View bottomView) {
        if (this.rootLayout != null) {
            this.rootLayout.addView(topView);
            if (middleView != null) {
                this.rootLayout.addView(middleView);
            }
            this.rootLayout.addView(bottomView);
        }
    }

    /**
     * Must run once after construction. It wires the tabs, shows the first tab's text, sizes the
     * panel, then wires close, reject and agree. The tab handlers skip the refresh when the tapped
     * tab is already current.
     */
    public final void initListeners() {
        /*
        处理用户点击的是哪个tab
         */
        this.userTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ProtocolDialogView.this.currentTab != 0) {
                    ProtocolDialogView.this.currentTab = 0;
                    refreshContent();
                }
            }
        });
        this.privacyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ProtocolDialogView.this.currentTab != 1) {
                    ProtocolDialogView.this.currentTab = 1;
                    refreshContent();
                }
            }
        });

        // The first refresh uses currentTab's initial value 0, so the user agreement is shown
        // first and its asset is read here.
        refreshContent();

        resizeToScreen();

        /**
         * 关掉界面
         */
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dismisses the fragment without writing IS_SHOW, unlike agree.
                ProtocolDialogView.this.fragment.dismiss();
            }
        });
        this.rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes YH_Common's activity and then kills the current process; any Throwable
                // along the way is logged and swallowed, so the app keeps running if one of these
                // steps throws.
                try {
                    ProtocolDialogView.this.fragment.dismiss();
                    YH_Common.getInstance().getActivity().finish();
                    int pid = android.os.Process.myPid();
                    if (pid != 0) {
                        android.os.Process.killProcess(pid);
                    }
                } catch (Throwable t) {
                    BnLog.catchLog(t);
                }
            }
        });
        this.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records agreement as true under IS_SHOW before closing the fragment.
                UserPrefs.saveBoolean(GameProtocolFragment.IS_SHOW, true);
                ProtocolDialogView.this.fragment.dismiss();
            }
        });
    }

    // 0: 用户协议, 1: 隐私政策
    private int currentTab = 0;

    /**
     * Scrolls to the top, sets the title to the tab's label and shows that tab's text, loading it
     * from assets on first use. Text is cached only once it is non-empty, so an empty or missing
     * asset is read again on the next refresh. For "mi" the text is parsed as HTML and the active
     * tab turns blue; other platforms show the raw text and leave the tab colours alone.
     */
    private void refreshContent() {
        // Resets the scroll position so newly shown text starts at its top instead of where the
        // previous tab was left.
        this.scrollView.scrollTo(0, 0);
        this.scrollView.smoothScrollTo(0, 0);
        if (this.currentTab == 0) {
            // The title mirrors the trimmed tab label; it is visible only on platforms other than
            // "mi", since the title row is attached only there.
            this.titleView.setText(this.userTab.getText().toString().trim());
            if (TextUtils.isEmpty(this.userProtocolText)) {
                this.userProtocolText = AssetsUtils.readAssetsTxt("yhsdk/config/yh_user_protocol.txt");
            }
            if(this.miChannel){
                this.userTab.setTextColor(Color.BLUE);
                this.privacyTab.setTextColor(Color.BLACK);
                this.contentView.setText(Html.fromHtml(this.userProtocolText));
            }else{
                this.contentView.setText(this.userProtocolText);
            }
        } else if (this.currentTab == 1) {
            this.titleView.setText(this.privacyTab.getText().toString().trim());
            if (TextUtils.isEmpty(this.hidePolicyText)) {
                this.hidePolicyText = AssetsUtils.readAssetsTxt("yhsdk/config/yh_hide_protocol.txt");
            }
            if(this.miChannel){
                this.userTab.setTextColor(Color.BLACK);
                this.privacyTab.setTextColor(Color.BLUE);
                this.contentView.setText(Html.fromHtml(this.hidePolicyText));
            }else{
                this.contentView.setText(this.hidePolicyText);
            }
        }
    }

    /**
     * Sizes the panel to 90% of the display width and 80% of its height, truncated to whole
     * pixels; a 1080 by 1920 display gives 972 by 1536 px. It reads the activity's default display
     * on each call, so calling it again uses the current metrics.
     */
    public final void resizeToScreen() {
        WindowManager windowManager = this.activity.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams((int) (width * 0.9d), (int) (height * 0.8d));
        rootLayoutParams.gravity = Gravity.CENTER;
        this.rootLayout.setLayoutParams(rootLayoutParams);
    }

    /**
     * Rounds the same way as the notice view: 18 dp at density 2.75 gives 49.5 + 0.5 = 50 px.
     */
    private static int dpToPx(Context context, float dip) {
        return (int) ((dip * context.getResources().getDisplayMetrics().density) + 0.5f);
    }
}
