/*
 * Test-channel login dialog that prefills account and password from the "userInfo" preferences and
 * sends a login through TestActivity.requestLogin with the caller's callback. The register button
 * opens TestActivity's registration view and relays its result. The dialog and its spinner stay up
 * while a request runs, so the request side must later call hideLoading and close. Both of those
 * do nothing when nothing is showing.
 */
package prj.iyinghun.platform.sdk.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.MyCommon;

/**
 * 测试渠道 登录界面 : 账号 + 密码 , 登录 / 注册 / 取消
 * 回调 : 0 = 登录成功 {"sid","uid"} , 1 = 登录失败 , 2 = 取消登录
 */
public class TestLoginView {
    private Activity activity;
    /**
     * Kept in a field so close can dismiss it later, outside the click handlers.
     */
    private AlertDialog dialog;
    /**
     * A new spinner is created on each login click; hideLoading dismisses the one shown most
     * recently.
     */
    private ProgressDialog progressDialog;

    public TestLoginView(Activity activity) {
        this.activity = activity;
    }

    public void show(final ICallback callback) {
        // 预填上次登录成功的账号密码 (TestActivity.saveAccount)
        SharedPreferences sp = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        final EditText accountEdit = new EditText(activity);
        final EditText passwordEdit = new EditText(activity);
        accountEdit.setText(sp.getString("name", ""));
        passwordEdit.setText(sp.getString("pass", ""));
        // The positive and neutral buttons get null listeners here and real ones after show().
        // Buttons wired through the builder dismiss the dialog on click, so overriding them
        // afterwards keeps it open while the request runs. Because it is not cancelable, back or
        // outside taps cannot close it either.
        dialog = new AlertDialog.Builder(activity).setTitle("测试登录").setCancelable(false)
                .setView(createForm(activity, accountEdit, passwordEdit))
                .setPositiveButton("登录", null).setNeutralButton("注册", null)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The negative button keeps the builder behaviour, so the dialog has
                        // already dismissed itself when code 2 reaches the caller.
                        callback.onFinished(2, MyCommon.jsonMsg("取消登录"));
                    }
                }).create();
        // getButton only returns the buttons once the dialog is shown, so the listeners below must
        // be attached after this call.
        dialog.show();
        // 登录 / 注册 按钮不关闭弹框 , 登录成功后由 TestActivity.requestLogin 关闭
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String account = accountEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                // The input is trimmed first, so an account made only of spaces counts as empty
                // and no request or spinner is started.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    MyCommon.showText(activity, "账号或密码不能为空");
                    return;
                }
                // The spinner is indeterminate and not cancelable, so it stays until hideLoading
                // runs.
                progressDialog = ProgressDialog.show(activity, null, "登录中...", true, false);
                TestActivity.requestLogin("login", account, password, callback);
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every code from registration is forwarded to the login caller, not only success.
                TestActivity.getRegView().show(new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject data) {
                        // 注册后自动登录成功 , 登录界面一并关闭
                        if (code == 0) {
                            close();
                        }
                        callback.onFinished(code, data);
                    }
                });
            }
        });
    }

    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 账号 + 密码 输入框
     */
    static LinearLayout createForm(Activity activity, EditText accountEdit, EditText passwordEdit) {
        // Shared with TestRegView, so both dialogs stack the two fields vertically in the same
        // order.
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        accountEdit.setHint("请输入账号");
        accountEdit.setSingleLine(true);
        passwordEdit.setHint("请输入密码");
        // Combining the text class with the password variation masks the typed characters.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(accountEdit);
        layout.addView(passwordEdit);
        return layout;
    }
}
