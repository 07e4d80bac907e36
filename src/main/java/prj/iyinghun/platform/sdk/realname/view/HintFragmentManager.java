/*
 * Shows the HintDialog panel inside a BaseDialog fragment, building the view tree in code instead
 * of from a layout resource. onCreateView builds the tree only once and caches it in rootView. The
 * tree is a full-size FrameLayout holding a centered LinearLayout, which holds the panel with its
 * height set to 220dp. closeDialog posts dismiss to the main looper, so it can be called from any
 * thread.
 */
package prj.iyinghun.platform.sdk.realname.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.UIManager;
import prj.iyinghun.platform.sdk.ui.fragment.BaseDialog;

public class HintFragmentManager extends BaseDialog implements View.OnClickListener {
    private FrameLayout frameLayout;
    private View rootView;
    private boolean isLandscape = false;

    public HintFragmentManager() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built only once; later calls return the cached tree instead of building a new one.
        if (rootView == null) {
            rootView = new FrameLayout(getActivity());
            initView();
        }
        return rootView;
    }

    public void initView() {
        frameLayout = (FrameLayout) rootView;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        LinearLayout ll = new LinearLayout(getActivity());
        ll.setGravity(Gravity.CENTER);
        frameLayout.setLayoutParams(layoutParams);

        HintDialog dialog = getHintDialog();
        // Must run before the height change below, because it gives the panel its layout params;
        // without them getLayoutParams() would be null.
        dialog.initUpdateView();

        LinearLayout mLayout = dialog.view;
        // Changes the 300dp height set by initUpdateView to 220dp and leaves the width at 350dp.
        mLayout.getLayoutParams().height = UIManager.dip2px(getActivity(), 220);

        ll.addView(mLayout);
        frameLayout.addView(ll);
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    /**
     * 关闭该界面
     */
    public void closeDialog() {
        try {
            // The dismiss runs later on the main thread, not before this method returns.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        dismiss();
                    } catch (Throwable e) {
                        BnLog.catchLog(e);
                    }
                }
            });
        } catch (Throwable e) {
            // If posting fails, dismisses at once on the calling thread instead.
            BnLog.catchLog(e);
            this.dismiss();
        }
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel; for example 3dp at density 2.75 gives
     * 8.25 + 0.5 = 8.75, which becomes 8.
     */
    public int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {

    }

    public void onClose() {
        this.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
