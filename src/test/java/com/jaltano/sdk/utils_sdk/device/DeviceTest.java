/*
 * Checks the device id that HwDeviceInfoModel keeps in two places, the device-info preferences and
 * a copy on external storage, and EmulatorManager's verdict. Each device-id test mounts external
 * storage and grants write permission first, so the external copy can be written. An id survives
 * as long as either copy does, and only when both are cleared is a different one made. The
 * emulator test flips the verdict by adding a light sensor to the shadow SensorManager.
 */
package com.jaltano.sdk.utils_sdk.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;

import com.jaltano.sdk.utils_sdk.SdkUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkUtils.getInstance().init(app, app, "test");
    }

    @Test
    public void deviceIdSurvivesReinstall() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HwDeviceInfoModel model = HwDeviceInfoModel.getInstance("game1");
        String id = model.getDeviceID();
        assertEquals(36, id.length());

        // reinstall: the app's prefs are gone, the copy on external storage stays
        app.getSharedPreferences(HwDeviceInfoModel.SP_DEVICE_INFO, Context.MODE_PRIVATE).edit().clear().commit();
        // The second call finds the prefs empty, takes the external copy and writes it back to
        // prefs, which the next assertion reads directly.
        assertEquals(id, model.getDeviceID());
        assertEquals(id, app.getSharedPreferences(HwDeviceInfoModel.SP_DEVICE_INFO, Context.MODE_PRIVATE)
                .getString(HwDeviceInfoModel.DEVICE_ID, ""));

        // with both copies gone a new id is made
        model.delSdCardData(HwDeviceInfoModel.DEVICE_ID);
        app.getSharedPreferences(HwDeviceInfoModel.SP_DEVICE_INFO, Context.MODE_PRIVATE).edit().clear().commit();
        assertNotEquals(id, model.getDeviceID());
    }

    @Test
    public void deviceIdDeletedOnMiui() {
        // MIUI keeps the id under the app's signature key, with nothing under the default key
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HwDeviceInfoModel model = HwDeviceInfoModel.getInstance("game1");
        String id = model.getDeviceID();
        model.delSdCardData(HwDeviceInfoModel.DEVICE_ID);
        app.getSharedPreferences(HwDeviceInfoModel.SP_DEVICE_INFO, Context.MODE_PRIVATE).edit().clear().commit();
        assertNotEquals(id, model.getDeviceID());
    }

    @Test
    public void emulatorCheck() {
        // the test runtime has no light sensor and no dialer
        assertTrue(EmulatorManager.getInstance().isEmulator());
        // The hls entry follows the same sensor check, as a string: 0 without a light sensor and 1
        // once one exists.
        assertEquals("0", EmulatorManager.getInstance().getEmulatorInfo().get("hls"));

        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // One light sensor is enough to turn isEmulator false, even though there is still no
        // dialer.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        assertFalse(EmulatorManager.getInstance().isEmulator());
        assertEquals("1", EmulatorManager.getInstance().getEmulatorInfo().get("hls"));
    }
}
