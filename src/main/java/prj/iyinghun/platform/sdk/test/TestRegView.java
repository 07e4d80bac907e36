/*
 * Test-channel registration dialog that reuses the login view's two-field form. A register click
 * validates the input, shows a spinner and passes account, password and the callback to
 * TestActivity.requestRegister. Like the login view it stays open during the request and relies on
 * hideLoading and close being called afterwards.
 */
package prj.iyinghun.platform.sdk.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.MyCommon;

/**
 * 测试渠道 注册界面 : 账号 + 密码 , 注册成功后自动登录 , 登录结果交给 callback
 */
public class TestRegView {
    private Activity activity;
    private AlertDialog dialog;
    private ProgressDialog progressDialog;

    public TestRegView(Activity activity) {
        this.activity = activity;
    }

    public void show(final ICallback callback) {
        // The fields start empty; unlike the login view, nothing is prefilled from preferences.
        final EditText accountEdit = new EditText(activity);
        final EditText passwordEdit = new EditText(activity);
        dialog = new AlertDialog.Builder(activity).setTitle("测试注册").setCancelable(false)
                .setView(TestLoginView.createForm(activity, accountEdit, passwordEdit))
                .setPositiveButton("注册", null).setNegativeButton("返回", null).create();
        dialog.show();
        // 注册按钮不关闭弹框 , 登录成功后由 TestActivity.requestLogin 关闭
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String account = accountEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    MyCommon.showText(activity, "账号或密码不能为空");
                    return;
                }
                // Not cancelable, so it stays until hideLoading is called.
                progressDialog = ProgressDialog.show(activity, null, "注册中...", true, false);
                TestActivity.requestRegister(account, password, callback);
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
}
