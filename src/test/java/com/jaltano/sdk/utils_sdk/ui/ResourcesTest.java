package com.jaltano.sdk.utils_sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltano.sdk.utils_sdk.SdkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void navBarLayoutLoadsUnderTheAppsIds() {
        Application app = RuntimeEnvironment.getApplication();
        SdkUtils.getInstance().init(app, app, "test");
        int layout = UIManager.getLayout("iyh_nav_bar_view");
        assertEquals(0x7f03000a, layout);
        View view = LayoutInflater.from(app).inflate(layout, null);
        assertTrue(view.findViewById(UIManager.getID("yh_tv_web_title")) instanceof TextView);
        assertTrue(view.findViewById(UIManager.getID("yh_btn_back")) instanceof Button);
        assertTrue(view.findViewById(UIManager.getID("yh_btn_refresh")) instanceof Button);
        assertTrue(view.findViewById(UIManager.getID("yh_btn_close")) instanceof Button);
    }
}
