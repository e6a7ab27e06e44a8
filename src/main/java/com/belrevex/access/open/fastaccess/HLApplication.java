/*
 * Application subclass that prepares native configuration and crash reporting at startup, then
 * forwards each lifecycle callback to FastSdk. onCreate points the native layer at the parent of
 * the files directory, loads configuration from the sandbox and external files paths, and
 * initialises CrashSight only when both crash values from the local configuration are non-empty.
 * Static helpers read the current process name from /proc and compare it with the package name.
 */
package com.belrevex.access.open.fastaccess;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Process;
import android.text.TextUtils;

import com.dalverix.platform.library.AccessConfigMgr;
import com.dalverix.platform.library.AccessFetchMgr;
import com.dalverix.platform.library.SystemConfig;
import com.belrevex.access.open.crash.CrashSightUtils;
import com.belrevex.access.open.fastaccess.channel.FastSdk;
import com.belrevex.access.open.fastaccess.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class HLApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        File file = getApplicationContext().getFilesDir();
        Logger.i("setting JNI ParentFile:" + file.getParent());
        SystemConfig.INSTANCE.configDataDir(file.getParent());
        String sandboxPath = file.getAbsolutePath();
        String resPath = getApplicationContext().getExternalFilesDir("").getAbsolutePath();
        // Called before the crash values are looked up with LocalConfigVal.
        AccessConfigMgr.cfgInstance().SetCfg(sandboxPath, resPath, false);
        //同步本地配置参数
        String androidCrashServerUrl = AccessFetchMgr.fetchInstance().LocalConfigVal("androidCrashServerUrl");
        String androidCrashSightId = AccessFetchMgr.fetchInstance().LocalConfigVal("androidCrashSightId");
        if(!TextUtils.isEmpty(androidCrashServerUrl) && !TextUtils.isEmpty(androidCrashSightId)){
            Logger.i("crash初始化url：" + androidCrashServerUrl);
            Logger.i("crash初始化appId：" + androidCrashSightId);
            CrashSightUtils.init(getApplicationContext(),androidCrashServerUrl, androidCrashSightId,false);
        }else {
            Logger.i("crash参数为空");
        }

        // FastSdk is notified last, after configuration and crash reporting are set up.
        FastSdk.onApplicationCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        FastSdk.onTerminate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FastSdk.onConfigurationChanged(this,newConfig);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        FastSdk.attachBaseContext(this,base);
    }

    /**
     * 当前进程是否为应用主进程（进程名与包名相同）
     */
    public static boolean getProcessPerform(Application application){
        String currentProcessName = getProcessName();
        Logger.i("my pid:" + Process.myPid() + ",processName:" + currentProcessName);
        // Empty or null names count as not main; e.g. a process named "com.app:push" under package
        // "com.app" also returns false.
        if(TextUtils.isEmpty(currentProcessName) || !currentProcessName.equals(application.getPackageName())){
            return false;
        }
        return true;
    }

    public static String getProcessName() {
        try {
            File file = new File("/proc/" + Process.myPid() + "/" + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            // cmdline holds NUL-separated arguments, and trim() strips trailing NULs because it
            // removes every character at or below U+0020 from both ends. Any failure, including an
            // empty file making readLine return null, ends in the catch and yields null.
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
