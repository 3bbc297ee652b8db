package app.core;

import app.core.apk.ApkSignatureInfo;
import app.core.apk.ApkSignatureReader;
import app.core.util.DeviceConstants;
import app.core.util.Logger;
import app.core.util.PermissionChecker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * A lazily created singleton. Build and Settings values are fixed at construction, while IMEI, MAC
 * and signing fingerprint are looked up on first request and then cached.
 */
public final class DeviceInfo {

    private final Logger log = Logger.get("SystemInformation");

    private final Context context;

    private static DeviceInfo instance;
    private static final Object lock = new Object();

    public final String packageName;
    public final String osVersion;
    public final Integer versionCode;
    private final String versionName;
    public final String model;
    public final String buildId;
    public final String buildDisplay;
    public final String brand;
    public final String serial;
    public final String androidId;
    private String deviceIdCache;
    private Pair imeiPairCache;
    private String macCache;
    private String sha1Cache;

    /**
     * Serial and Android ID are read once here. Empty values, or values that match the known
     * invalid constants, are stored as null.
     */
    @SuppressLint("HardwareIds")
    private DeviceInfo(final Context context) {
        this.context = context;

        // packageName
        packageName = context.getPackageName();

        // osVersion
        osVersion = Build.VERSION.RELEASE;

        // versionCode / versionName
        final PackageManager packageManager = this.context.getPackageManager();
        Integer versionCode = null;
        String versionName = null;
        // If the package is not found, versionCode and versionName stay null and no error is
        // raised.
        try {
            final PackageInfo packageInfo = packageManager.getPackageInfo(this.context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException pnfe) {
        }
        this.versionCode = versionCode;
        this.versionName = versionName;

        // model
        model = Build.MODEL;

        // buildId
        buildId = Build.ID;

        // buildDisplay
        buildDisplay = Build.DISPLAY;

        // brand
        brand = Build.BRAND;

        // serial
        String serial = null;
        // Before API 26 Build.SERIAL is read directly. From API 26 on, getSerial requires the
        // phone-state permission, so the serial stays null without it.
        if (Build.VERSION.SDK_INT < 26) {
            serial = Build.SERIAL;
        } else if (PermissionChecker.hasPhoneStatePermission(this.context)) {
            try {
                serial = Build.getSerial();
            } catch (SecurityException se) {
                // 无权限，忽略
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Invalid serials are matched ignoring case, so any casing of the constant is turned into
        // null.
        if (TextUtils.isEmpty(serial) || serial.equalsIgnoreCase(DeviceConstants.INVALID_SERIAL)) {
            serial = null;
        }
        this.serial = serial;

        // androidId
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The Android ID is also matched ignoring case, and unlike the serial it is read without
        // any permission check.
        if (TextUtils.isEmpty(androidId) || androidId.equalsIgnoreCase(DeviceConstants.INVALID_ANDROID_ID)) {
            this.androidId = null;
        } else {
            this.androidId = androidId;
        }
    }

    /**
     * 获取apk签名
     *
     * @return 签名数据的 Base64 编码
     */
    public final String getApkSignature() {
        // Reads the installed APK at sourceDir and returns the signing block as URL-safe Base64
        // without line breaks.
        final String path = context.getApplicationInfo().sourceDir;
        String signature = null;

        FileChannel fc = null;
        try {
            // The RandomAccessFile is released through its channel in finally. Closing the channel
            // closes the file too.
            fc = new RandomAccessFile(path, "r").getChannel();
            final ApkSignatureInfo apkSignatureInfo = ApkSignatureReader.read(fc);
            if (apkSignatureInfo != null) {
                byte[] signatureByte = null;

                // The primary block is used when it is present, otherwise the secondary block's
                // raw data.
                if (apkSignatureInfo.primaryBlock != null) {
                    signatureByte = apkSignatureInfo.primaryBlock.getBytes();
                } else {
                    signatureByte = apkSignatureInfo.secondaryBlock.data;
                }

                if (signatureByte != null) {
                    final byte[] utf8Bytes = Base64.encode(signatureByte, Base64.URL_SAFE | Base64.NO_WRAP);
                    signature = new String(utf8Bytes, "UTF-8");
                } else {
                    // The result is an empty string when no block data or no signature info is
                    // found, but null when any exception is thrown.
                    signature = "";
                }
            } else {
                signature = "";
            }
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException e) {
                }
            }
        }

        return signature;
    }

    public static DeviceInfo getInstance(final Context context) {
        // Every call takes the lock, so creation happens once. The application context is kept so
        // an Activity passed in is not held.
        synchronized (lock) {
            if (instance == null) {
                // 获取 ApplicationContext 赋值给 DeviceInfo 的上下文，避免上下文泄漏的问题
                final Context applicationContext = context.getApplicationContext();
                instance = new DeviceInfo(applicationContext);
            }
        }
        return instance;
    }

    private static boolean isInvalidId(final String id) {
        return TextUtils.isEmpty(id) || id.equals(DeviceConstants.INVALID_DEVICE_ID) || id.equals(DeviceConstants.INVALID_DEVICE_ID_ALT);
    }

    private static boolean isInvalidMac(final String mac) {
        return TextUtils.isEmpty(mac) || mac.equals(DeviceConstants.INVALID_MAC);
    }

    /**
     * Lists every non-loopback address on every interface, IPv4 and IPv6, in the order the
     * interfaces are enumerated. An exception returns whatever was collected up to that point.
     */
    public static List<String> getIpAddresses() {
        List<String> ipList = new ArrayList<>();

        NetworkInterface networkInterface;
        InetAddress inetAddress;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en != null && en.hasMoreElements();) {

                networkInterface = en.nextElement();

                for (Enumeration<InetAddress> enumIpAddress = networkInterface.getInetAddresses();
                     enumIpAddress.hasMoreElements();) {

                    inetAddress = enumIpAddress.nextElement();

                    if (!inetAddress.isLoopbackAddress()) {
                        ipList.add(inetAddress.getHostAddress());
                    }
                }
            }
        } catch (final SocketException se) {
            se.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return ipList;
    }

    /**
     * 获取sha1 FingerPrint
     *
     * @return sha1指纹
     */
    public final String getCertFingerprint() {
        // Only a non-empty result is cached, so a failed lookup is retried on the next call.
        if (!TextUtils.isEmpty(sha1Cache)) {
            return sha1Cache;
        }

        try {
            final PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signer's certificate is hashed.
            final byte[] cert = packageInfo.signatures[0].toByteArray();
            final MessageDigest sha1 = MessageDigest.getInstance("SHA1");
            final byte[] publicKey = sha1.digest(cert);

            final StringBuilder hexString = new StringBuilder();
            for (final byte b : publicKey) {
                // Each byte is masked with 0xFF so negative bytes give two hex digits, not a
                // sign-extended value. For example, -1 becomes "FF" and 10 becomes "0" padded to
                // "0A".
                final String appendString = Integer.toHexString(b & 0xFF).toUpperCase(Locale.US);
                if (appendString.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(appendString);
                hexString.append(":");
            }
            final String result = hexString.toString();
            // Removes the trailing colon. A 20-byte SHA-1 gives 59 characters, such as
            // "AB:01:…:FF".
            sha1Cache = result.substring(0, result.length() - 1);
        } catch (final PackageManager.NameNotFoundException nnfe) {
            nnfe.printStackTrace();
        } catch (final NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return sha1Cache;
    }

    /**
     * 获取IMEI
     *
     * @return DeviceId
     */
    @SuppressLint("HardwareIds")
    public final String getImei() {

        // A null cache also stands for "not found", so a missing or invalid IMEI is looked up
        // again on every call.
        if (null != deviceIdCache) {
            return deviceIdCache;
        }

        String deviceId = null;
        if (PermissionChecker.hasPhoneStatePermission(context)) {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    deviceId = tm.getDeviceId();
                    // getDeviceId() 返回 null 且 API >= 26 时，改用 getImei()
                    if (deviceId == null && Build.VERSION.SDK_INT >= 26) {
                        deviceId = tm.getImei();
                    }
                } catch (SecurityException se) {
                    // 无权限，忽略
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (isInvalidId(deviceId)) {
            deviceIdCache = null;
        } else {
            deviceIdCache = deviceId;
        }

        return deviceIdCache;
    }

    /**
     * 获取两个IMEI
     *
     * @return Pair<String, String>  无效值为 null
     */
    @SuppressLint("HardwareIds")
    public final Pair getImeiPair() {
        // The first value is slot 0's IMEI. The second is slot 1's, or slot 2's when slot 1
        // repeats slot 0.
        String imei0 = null;
        String imei1 = null;
        String imei2 = null;

        // The pair is cached even when both values are null, so later calls never query the
        // telephony service again.
        if (imeiPairCache != null) {
            return imeiPairCache;
        }

        if (PermissionChecker.hasPhoneStatePermission(context)) {
            // tm is not null-checked here. A null manager raises an exception that is caught
            // below, which leaves imei1 null.
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // api level 26
                if (Build.VERSION.SDK_INT >= 26) {
                    imei0 = tm.getImei();
                    imei1 = tm.getImei(1);
                    imei2 = tm.getImei(2);

                    // Some devices report the same IMEI for slots 0 and 1. Slot 2 is then used, so
                    // the pair holds two different values when possible.
                    if (TextUtils.equals(imei0, imei1)) {
                        imei1 = imei2;
                    }
                } else {
                    // Before API 26 only one ID is read, so imei1 stays null.
                    imei0 = tm.getDeviceId();
                }
            } catch (SecurityException se) {
                // 无权限，忽略
                imei1 = null;
            } catch (Exception e) {
                e.printStackTrace();
                imei1 = null;
            }
        }

        if (isInvalidId(imei0)) {
            imei0 = null;
        }

        if (isInvalidId(imei1)) {
            imei1 = null;
        }

        imeiPairCache = new Pair<>(imei0, imei1);

        return imeiPairCache;
    }

    /**
     * 获取Mac地址，优先使用WifiInfo，再读取文件，最后使用NetworkInterface
     *
     * @return Mac地址
     */
    @SuppressLint("HardwareIds")
    public final String getMacAddress() {

        // The cache is reset to null whenever a lookup fails, so a failed lookup is retried on the
        // next call.
        if (null != macCache) {
            return macCache;
        }

        // 使用WifiManager获取MacAddress
        try {
            final Context appContext = context.getApplicationContext();
            final WifiManager wifiMgr = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            if (wifiMgr != null) {
                final WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                if (wifiInfo != null) {
                    // This value may be the placeholder INVALID_MAC, which passes this step and
                    // triggers the file fallback below.
                    macCache = wifiInfo.getMacAddress();
                }
            }
        } catch (SecurityException se) {
            // 无权限，忽略
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 从文件读取
        if (isInvalidMac(macCache)) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(new File(DeviceConstants.MAC_ADDRESS_PATH)));
                // Only the first line of the file is taken.
                macCache = reader.readLine();
            } catch (IOException ie) {
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ie) {
                    }
                }
            }
        }

        // 使用NetworkInterface获取
        if (isInvalidMac(macCache)) {
            try {
                final List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                byte[] ha;
                for (NetworkInterface intf : interfaces) {
                    // All interfaces are scanned, and the last one whose name matches and has a
                    // hardware address wins.
                    if (DeviceConstants.MAC_INTERFACE_NAME.equalsIgnoreCase(intf.getName())) {
                        ha = intf.getHardwareAddress();
                        if (ha != null) {
                            final StringBuilder buf = new StringBuilder();
                            for (byte b : ha) {
                                // %02X prints each byte as two uppercase hex digits. For example,
                                // six bytes give "AA:BB:CC:DD:EE:FF" once the last colon is
                                // removed.
                                buf.append(String.format("%02X:", b));
                            }
                            if (buf.length() > 0) {
                                buf.deleteCharAt(buf.length() - 1);
                            }
                            macCache = buf.toString();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Normalises the final result, so callers get either a usable MAC or null, never the
        // placeholder.
        if (isInvalidMac(macCache)) {
            macCache = null;
        }

        return macCache;
    }

}
