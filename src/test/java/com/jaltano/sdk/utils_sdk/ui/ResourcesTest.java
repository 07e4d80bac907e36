package com.jaltano.sdk.utils_sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torsalio.haak.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void navBarLayoutLoadsUnderTheAppsIds() {
        Context context = RuntimeEnvironment.getApplication();
        int layout = context.getResources().getIdentifier("iyh_nav_bar_view", "layout", context.getPackageName());
        assertEquals(0x7f03000a, layout);
        View view = LayoutInflater.from(context).inflate(layout, null);
        assertTrue(view.findViewById(R.id.yh_tv_web_title) instanceof TextView);
        assertTrue(view.findViewById(R.id.yh_btn_back) instanceof Button);
        assertTrue(view.findViewById(R.id.yh_btn_refresh) instanceof Button);
        assertTrue(view.findViewById(R.id.yh_btn_close) instanceof Button);
    }
}
