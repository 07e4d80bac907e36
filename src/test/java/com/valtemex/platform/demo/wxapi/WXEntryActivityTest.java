/*
 * Starts WXEntryActivity under Robolectric and checks that it finishes at once and starts
 * WXminiResultActivity next. It also checks that the manifest resolves that intent, and that the
 * result activity, given the same intent, finishes right away too.
 */
package com.valtemex.platform.demo.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 微信回调: WXEntryActivity 关闭自己并打开清单中声明的 WXminiResultActivity */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void entryRelaysToDeclaredResultActivity() {
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertTrue(entry.isFinishing());
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(WXminiResultActivity.class.getName(), next.getComponent().getClassName());
        // resolveActivity returns null when no manifest entry matches the intent, so this line
        // fails if WXminiResultActivity is not declared.
        assertNotNull(entry.getPackageManager().resolveActivity(next, 0));
        assertTrue(Robolectric.buildActivity(WXminiResultActivity.class, next).setup().get().isFinishing());
    }
}
