/*
 * Detects whether the app is running on an emulator and gathers device details for reporting, all
 * through the shared context from SdkUtils. Single probes read sensors, the dialer, known file
 * paths, Bluetooth, /proc/cpuinfo and telephony data, each returning a boolean or string.
 * isEmulator combines a few of them into one verdict, while getEmulatorInfo flattens them into a
 * string map of "1"/"0" flags plus Build fields. getHardwareInfo builds a readable multi-line dump
 * of telephony and Build values. The class keeps no state beyond its fixed lookup tables, so calls
 * may come in any order.
 */
package com.jaltano.sdk.utils_sdk.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jaltano.sdk.utils_sdk.BnLog;
import com.jaltano.sdk.utils_sdk.SdkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;

public class EmulatorManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static EmulatorManager ourInstance = new EmulatorManager();

    public static EmulatorManager getInstance() {
        return ourInstance;
    }

    /**
     * Paths checked by checkEmulatorFiles; the existence of any one of them counts as a match.
     */
    private String [] known_files = {
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props",
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/dev/socket/genyd",
            "/dev/socket/baseband_genyd"
    };

    // 已知模拟器使用的IMSI
    private String[] known_imsi_ids = {
            "310260000000000",
            "460076067205994",
            "460001067113753"
    };

    // 检查是否有光线传感器
    public boolean hasLightSensor() {
        // Asks for the default light sensor only; a device that reports none yields false.
        SensorManager sensorManager = (SensorManager) SdkUtils.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor defaultSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        return defaultSensor != null;
    }

    // 检查能否打电话
    public boolean canCallPhone() {
        // Builds a DIAL intent for a sample number and asks the PackageManager whether any
        // activity can handle it; null means no dialer is installed.
        Intent intent = new Intent();
        intent.setData(Uri.parse("tel:123456"));
        intent.setAction("android.intent.action.DIAL");
        return intent.resolveActivity(SdkUtils.getInstance().getContext().getPackageManager()) != null;
    }

    // QEMU检查
    public Boolean checkEmulatorFiles() {
        // Stops at the first path that exists and returns false only after every path has been
        // checked.
        for (String path : known_files) {
            File file = new File(path);
            if (file.exists()) return true;
        }
        return false;
    }

    // 检查是否有蓝牙
    public boolean hasBlueTooth() {
        // Any Throwable, such as a missing Bluetooth permission, is swallowed and reported as no
        // Bluetooth.
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                return false;
            }
            // 检测是否有蓝牙名称
            String name = bluetoothAdapter.getName();
            // An adapter with a null or empty name is treated the same as having no adapter.
            if(TextUtils.isEmpty(name)){
                return false;
            }else{
                return true;
            }
        } catch (Throwable e) {
            return false;
        }
    }

    // 判断CPU型号
    public boolean isPcCpu(){
        // readCpuInfo returns lowercased text, or "" on failure, in which case this returns false.
        String readCpuInfo = readCpuInfo();
        if(readCpuInfo.contains("intel") || readCpuInfo.contains("amd")) {
            return true;
        }
        return false;
    }
    // 获取运营商名称
    public String getOperatorName(){
        // Returns the network operator name in lowercase, or "" when the telephony lookup throws.
        String on = "";
        try {
            TelephonyManager tm = (TelephonyManager) SdkUtils.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            on = tm.getNetworkOperatorName().toLowerCase();
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return on;
    }

    // 是否为已知模拟器的IMSI
    public Boolean checkImsiIDS() {
        try {
            // A null subscriber id never equals a known id, so a missing or unreadable IMSI yields
            // false; exceptions are logged and also give false.
            TelephonyManager tm = (TelephonyManager) SdkUtils.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imsi_id = tm.getSubscriberId();
            for (String known_id : known_imsi_ids) {
                if (known_id.equalsIgnoreCase(imsi_id)) return true;
            }
        } catch (Throwable ignored) {BnLog.catchLog(ignored);}
        return false;
    }

    // 获取硬件信息
    public StringBuffer getHardwareInfo() {
        // Values are appended one by one, so if a call throws midway the buffer returned holds
        // only the lines gathered up to that point.
        StringBuffer sb = new StringBuffer("");
        try{
            TelephonyManager tm = (TelephonyManager) SdkUtils.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // StringBuffer.append writes a null String as the text "null", so absent telephony
            // values appear that way in the output.
            String line_number = tm.getLine1Number();//可能获取到的是null,也可能获取到的是""
            String sim_serial_number = tm.getSimSerialNumber();    // 手机卡序列号
            String imsi = tm.getSubscriberId();    //IMSI-国际移动用户识别码，SIM卡唯一标识，获取失败返回null
            String sim_country_iso = tm.getSimCountryIso();    // 手机卡国家
            String sim_operator = tm.getSimOperator();    //MCC+MNC
            String sim_operator_name = tm.getSimOperatorName();    // 运营商名字.
            String network_country_iso = tm.getNetworkCountryIso();    //国家iso代码
            String network_operator = tm.getNetworkOperator();    //网络运营商类型
            String network_operator_name = tm.getNetworkOperatorName();    //网络类型名
            int network_type = tm.getNetworkType();    //网络类型
            int phone_type = tm.getPhoneType();    //用于返回当前手机所使用的无线电的类型.
            int sim_state = tm.getSimState();    //用于获取当前手机卡的状态.
            String device_software_version = tm.getDeviceSoftwareVersion();    //用于返回设备上的软件版本号
            sb.append("手机号码 : ");
            sb.append(line_number);
            sb.append("\n手机卡序列号 : ");
            sb.append(sim_serial_number);
            sb.append("\nIMSI : ");
            sb.append(imsi);
            sb.append("\n手机卡国家 : ");
            sb.append(sim_country_iso);
            sb.append("\n运营商 : ");
            sb.append(sim_operator);
            sb.append("\n运营商名字 : ");
            sb.append(sim_operator_name);
            sb.append("\n国家iso代码 : ");
            sb.append(network_country_iso);
            sb.append("\n网络运营商类型 : ");
            sb.append(network_operator);
            sb.append("\n网络类型名 : ");
            sb.append(network_operator_name);
            sb.append("\n网络类型 : ");
            sb.append(network_type);
            sb.append("\n手机类型 : ");
            sb.append(phone_type);
            sb.append("\n手机卡状态 : ");
            sb.append(sim_state);
            sb.append("\n系统版本 : ");
            sb.append(device_software_version);
            sb.append("\n\n基板 : ");
            sb.append(Build.BOARD);
            sb.append("\n系统启动程序版本号 : ");
            sb.append(Build.BOOTLOADER);
            sb.append("\n系统定制商 : ");
            sb.append(Build.BRAND);
            sb.append("\ncpu指令集 : ");
            sb.append(Build.CPU_ABI);
            sb.append("\ncpu指令集2 : ");
            sb.append(Build.CPU_ABI2);
            sb.append("\n设置参数 : ");
            sb.append(Build.DEVICE);
            sb.append("\n显示屏参数 : ");
            sb.append(Build.DISPLAY);
            sb.append("\n无线电固件版本 : ");
            // getRadioVersion may return null, which also prints as "null".
            sb.append(Build.getRadioVersion());
            sb.append("\n硬件识别码 : ");
            sb.append(Build.FINGERPRINT);
            sb.append("\n硬件名称 : ");
            sb.append(Build.HARDWARE);
            sb.append("\n"+"HOST : ");
            sb.append(Build.HOST);
            sb.append("\n修订版本列表 : ");
            sb.append(Build.ID);
            sb.append("\n硬件制造商 : ");
            sb.append(Build.MANUFACTURER);
            sb.append("\n版本 : ");
            sb.append(Build.MODEL);
            sb.append("\n硬件序列号 : ");
            sb.append(Build.SERIAL);
            sb.append("\n手机制造商 : ");
            sb.append(Build.PRODUCT);
            sb.append("\n描述Build的标签 : ");
            sb.append(Build.TAGS);
            sb.append("\nTIME : ");
            sb.append(Build.TIME);
            sb.append("\nbuilder类型 : ");
            sb.append(Build.TYPE);
            sb.append("\nUSER : ");
            sb.append(Build.USER);
        }catch (Throwable e){
            BnLog.catchLog(e);
        }
        return sb;
    }


    /** 判断是否为模拟器 */
    public boolean isSimulator() {
        // Repeats the DIAL resolution from canCallPhone; call is 0 when no dialer can handle the
        // intent.
        Intent intent = new Intent();
        intent.setData(Uri.parse("tel:123456"));
        intent.setAction("android.intent.action.DIAL");
        int call = intent.resolveActivity(SdkUtils.getInstance().getContext().getPackageManager()) != null ? 1 : 0;
        // True as soon as any clause matches, so a single signal is enough. There is no try block
        // here, so an exception from the telephony lookup reaches the caller.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("MuMu")
                || Build.MODEL.contains("virtual")
                || Build.SERIAL.equalsIgnoreCase("android")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || ((TelephonyManager) SdkUtils.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName().toLowerCase().equals("android")
                || call == 0;
    }

    // 获取cpu基本信息
    public String readCpuInfo(){
        String result ="";
        Process process = null;
        try {
            // Runs cat as a child process to read /proc/cpuinfo and captures its standard output.
            String[] args ={"/system/bin/cat","/proc/cpuinfo"};
            ProcessBuilder cmd =new ProcessBuilder(args);
            process =cmd.start();
            StringBuffer sb =new StringBuffer();
            String readLine ="";
            BufferedReader responseReader =new BufferedReader(new InputStreamReader(process.getInputStream(),"utf-8"));
            // Lines are joined without separators and the whole text is lowercased, which suits
            // the substring checks in isPcCpu.
            while((readLine =responseReader.readLine()) !=null){
                sb.append(readLine);
            }
            responseReader.close();
            result =sb.toString().toLowerCase();
        }catch(Throwable ex){
        }finally {
            // Also closes the reader's stream and the error stream.
            if (process != null) process.destroy();
        }
        // Returns "" when the process cannot start or reading fails.
        return result;
    }

    /**
     * Builds a flag map with keys hls, hcall, hef, hbt, pcc and eimsi set to "1" or "0", plus the
     * operator name and raw Build fields. Every check runs before any put, so if one throws the
     * map comes back empty.
     */
    public HashMap<String, String> getEmulatorInfo() {
        HashMap<String, String> result = new HashMap<>();
        try {
            boolean hls = hasLightSensor();
            boolean hcall = canCallPhone();
            boolean hef = checkEmulatorFiles();
            boolean hbt = hasBlueTooth();
            boolean pcc = isPcCpu();
            boolean eimsi = checkImsiIDS();

            result.put("hls", hls?"1":"0");
            result.put("hcall", hcall?"1":"0");
            result.put("hef", hef?"1":"0");
            result.put("hbt", hbt?"1":"0");
            result.put("pcc", pcc?"1":"0");
            result.put("eimsi", eimsi?"1":"0");
            result.put("on", getOperatorName());
            result.put("brand", Build.BRAND);
            result.put("device", Build.DEVICE);
            result.put("fp", Build.FINGERPRINT);
            result.put("mfr", Build.MANUFACTURER);
            result.put("model", Build.MODEL);
            result.put("serial", Build.SERIAL);
            result.put("prod", Build.PRODUCT);
            result.put("tags", Build.TAGS);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return result;
    }

    /**
     * Reports an emulator when there is no light sensor and isSimulator matches, or when a known
     * file path or known IMSI is found. hbt and pcc are computed but play no part in the result.
     */
    public boolean isEmulator() {
        boolean hls = hasLightSensor();
        boolean simulator = isSimulator();
        boolean hef = checkEmulatorFiles();
        boolean eimsi = checkImsiIDS();
        boolean hbt = hasBlueTooth();
        boolean pcc = isPcCpu();
        if (!hls && simulator) return true;
        if (hef || eimsi) return true;
        return false;
    }
}
