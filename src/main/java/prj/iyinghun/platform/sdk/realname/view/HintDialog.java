/*
 * Builds in code a hint panel with an optional title row, a content text and up to two buttons,
 * using this LinearLayout as the root. Setters store the texts and flags. initUpdateView rebuilds
 * every child from those stored values, while setOnClick and setData also update views that
 * already exist. showDialog rebuilds the panel, then wraps it in one AlertDialog that is created
 * on the first call and reused afterwards. Button clicks go to the nested OnClickListener, and the
 * Back key is consumed.
 */
package prj.iyinghun.platform.sdk.realname.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.TextView;

import prj.iyinghun.platform.sdk.common.ScreenUtils;
import prj.iyinghun.platform.sdk.common.UIManager;

public class HintDialog extends LinearLayout {
	private String title = "";
	private CharSequence text = "";
	private String leftText = "";
	private String rightText = "";
	private boolean isHtmlText = false;
	private Button btn_left, btn_right;
	private LinearLayout btn_layout;
	private TextView tv_title, tv_content;
	private LinearLayout l_title;
	private Context mContext;
	/**
	 * This is the nested interface, not View.OnClickListener, which is why the button listeners
	 * below name View.OnClickListener in full.
	 */
	private OnClickListener onClickListener;
	private AlertDialog dialog;
	/**
	 * Always refers to this object; it is exposed so other classes can attach the panel to their
	 * own containers.
	 */
	public LinearLayout view;

	
	public HintDialog(Context context) {
		super(context);
		this.mContext = context;
		this.view = this;
	}

	/**
	 * Before initUpdateView the button fields are null, so only the labels are stored. The row
	 * gets weight sum 2 when both labels are set and 1 when either is empty; for example ("取消",
	 * "") adds only the left button, which then fills the row.
	 */
	public void setOnClick(String left, String right) {
		leftText = left;
		rightText = right;
		if (btn_layout != null) {
			btn_layout.removeAllViews();
			btn_layout.setWeightSum(2);
		}
		if (btn_left!=null&&!TextUtils.isEmpty(leftText)) {
			btn_left.setText(leftText);
			btn_layout.addView(btn_left);
		}
		if (btn_right!=null&&!TextUtils.isEmpty(rightText)) {
			btn_right.setText(rightText);
			btn_layout.addView(btn_right);
		}
		if (btn_layout!=null&&(TextUtils.isEmpty(leftText)||TextUtils.isEmpty(rightText))) {
			btn_layout.setWeightSum(1);
		}

	}

	/**
	 * Before the panel is built this only stores the values. Afterwards the title row is refilled,
	 * but empty content leaves the old text on screen, and isHtmlText is not applied here.
	 */
	public void setData(String titleText, CharSequence content) {
		title = titleText;
		text = content;
		if (l_title != null) {
			l_title.removeAllViews();
		}
		if (tv_title != null && !TextUtils.isEmpty(title)) {
			tv_title.setText(title);
			l_title.addView(tv_title);
		}
		if (tv_content != null && !TextUtils.isEmpty(content)) {
			tv_content.setText(text);
		}
	}

	/**
	 * Read only by initUpdateView, so it must be set before showDialog for the HTML parsing to
	 * take effect.
	 */
	public void isHtmlText(boolean isHtmlText) {
		this.isHtmlText = isHtmlText;
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	public void showDialog() {
			// Runs on every call, so a reused dialog picks up the current title, text and labels.
			initUpdateView();
		if(dialog==null) {
			dialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setOnKeyListener(keylistener).create();
			dialog.setCanceledOnTouchOutside(false);
			// show() comes before setLayout and setContentView because AlertDialog installs its
			// own content when it is first shown; setting the content afterwards replaces that
			// content with this panel.
			dialog.show();
			dialog.getWindow().setLayout(UIManager.dip2px(mContext,350), LayoutParams.WRAP_CONTENT);
			dialog.setContentView(view);
			// Clears the flag AlertDialog sets when it finds no text-input view, so an input
			// method can still appear over this dialog.
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}else {
			dialog.show();
		}

	}

	public void initUpdateView() {
		// In landscape the content area is fixed at 130dp. In portrait it wraps its text, and the
		// TextView keeps itself between 100dp and 300dp.
		int height=LayoutParams.WRAP_CONTENT;
		if (ScreenUtils.isLandscape(mContext)){
			height = UIManager.dip2px(mContext,130);
		}
		LinearLayout.LayoutParams param_title = new LayoutParams(UIManager.dip2px(mContext,350), UIManager.dip2px(mContext,50));

		LinearLayout.LayoutParams param_content = new LayoutParams(UIManager.dip2px(mContext,290), height);
		param_content.topMargin = UIManager.dip2px(mContext,10);
		param_content.bottomMargin = UIManager.dip2px(mContext,10);

		// 标题
		l_title = new LinearLayout(mContext);
		l_title.setLayoutParams(param_title);
		tv_title = new TextView(mContext);
		tv_title.setText(title);
		tv_title.setTextColor(Color.parseColor("#3E3E3E"));
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		l_title.setGravity(Gravity.CENTER);
		l_title.setBackgroundColor(Color.parseColor("#F1F1F1"));

		if (!TextUtils.isEmpty(title)) {
			l_title.addView(tv_title);
		}
		//内容区控件
		LinearLayout l_content = new LinearLayout(mContext);
		l_content.setGravity(Gravity.CENTER);
		l_content.setLayoutParams(param_content);
		tv_content = new TextView(mContext);
		tv_content.setMinHeight(UIManager.dip2px(mContext,100));
		tv_content.setMaxHeight(UIManager.dip2px(mContext,300));

		tv_content.setTextColor(Color.parseColor("#000000"));
		tv_content.setGravity(Gravity.CENTER_VERTICAL);
		tv_content.setText(text);
		if (isHtmlText) {
			// Replaces the plain text with the parsed HTML; toString() drops any spans the content
			// already had.
			tv_content.setText(Html.fromHtml(text.toString()));
		}
		tv_content.setTextIsSelectable(true);
		tv_content.setTextColor(Color.BLACK);
		tv_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		// Makes links in the text clickable, for example anchors produced by Html.fromHtml.
		tv_content.setMovementMethod(LinkMovementMethod.getInstance());
		l_content.addView(tv_content);

		//按钮
		LinearLayout.LayoutParams param_button = new LayoutParams(UIManager.dip2px(mContext,300), UIManager.dip2px(mContext,40));
		param_button.bottomMargin=UIManager.dip2px(mContext,10);

		LinearLayout.LayoutParams param_left = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		param_left.weight = 1;
		btn_left = new Button(mContext);
		btn_left.setText(leftText);
		btn_left.setTextColor(Color.BLACK);
		btn_left.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		btn_left.setBackgroundResource(UIManager.getDrawable(mContext,"iyh_button_gray"));
		param_left.rightMargin = UIManager.dip2px(mContext,5);
		btn_left.setLayoutParams(param_left);

		LinearLayout.LayoutParams param_right = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		param_right.weight = 1;
		btn_right = new Button(mContext);
		btn_right.setTextColor(Color.WHITE);
		btn_right.setText(rightText);
		btn_right.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		btn_right.setBackgroundResource(UIManager.getDrawable(mContext,"iyh_button_blue"));
		param_right.leftMargin = UIManager.dip2px(mContext,5);
		btn_right.setLayoutParams(param_right);

		btn_layout = new LinearLayout(mContext);
		// Weight sum 2 gives each of two buttons half the row; 1 lets a single button take the
		// full width.
		btn_layout.setWeightSum(2);
		if (TextUtils.isEmpty(leftText)||TextUtils.isEmpty(rightText)) {
			btn_layout.setWeightSum(1);
		}
		btn_layout.setLayoutParams(param_button);


		if (!TextUtils.isEmpty(leftText)) {
			btn_layout.addView(btn_left);
		}
		if (!TextUtils.isEmpty(rightText)) {
			btn_layout.addView(btn_right);
		}
		// The root is 350dp by 300dp. HintFragmentManager later changes the height to 220dp, and
		// FloatWindowSmallView copies the width.
		LinearLayout.LayoutParams param_root = new LayoutParams(UIManager.dip2px(mContext,350), UIManager.dip2px(mContext,300));

		// The rows of an earlier showDialog go first, so a reused dialog shows its content once.
		view.removeAllViews();
		view.setLayoutParams(param_root);
		view.setGravity(Gravity.CENTER);
		view.setOrientation(LinearLayout.VERTICAL);
		if (!TextUtils.isEmpty(title)) {
			view.addView(l_title);
		}
		view.addView(l_content);
		view.addView(btn_layout);
		view.setBackgroundColor(Color.parseColor("#FCFCFC"));
		// The listener is looked up when the button is clicked, so calling setOnClickListener
		// after the panel is built still takes effect.
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (onClickListener != null) {
					onClickListener.clickLeft();
				}
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (onClickListener != null) {
					onClickListener.clickRight();
				}
			}
		});

	}
	private void openBrowser(String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		mContext.startActivity(Intent
				.createChooser(intent, "请选择浏览器"));
	}
	/**
	 * Consumes Back presses whose repeat count is 0 and lets other keys through to default
	 * handling. Together with setCanceledOnTouchOutside(false), this keeps the user from
	 * dismissing the dialog by accident.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
	};
	/**
	 * Does nothing if the dialog was never created or is already hidden.
	 */
	public void dismiss() {
		if (dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
		}

	}
	public interface OnClickListener {
		void clickRight();
		void clickLeft();
		
	}
}
