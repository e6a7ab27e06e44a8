/*
 * Chooses and configures the per-channel application hook. getInstance loads a channel class by a
 * fixed name through reflection and runs setConfig on it. It swaps in the no-op
 * VoidApplicationImpl when the channel asks to be replaced or cannot be loaded. setConfig
 * registers the context and applies an optional proxy. Then, on a pooled thread, it copies two
 * config assets to the external files directory before loading the configuration and starting
 * CrashSight. The lifecycle hooks default to doing nothing.
 */
package com.belrevex.access.open.fastaccess.channel;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.dalverix.platform.library.AccessConfigMgr;
import com.dalverix.platform.library.AccessDynamicMgr;
import com.dalverix.platform.library.AccessFetchMgr;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.access.open.crash.CrashSightUtils;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ThreadPoolManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class AbstractApplicationImpl {
	
	/**
	 * Cached for the life of the process; the application passed to later getInstance calls is
	 * ignored.
	 */
	private static AbstractApplicationImpl mInstance;

	public synchronized static AbstractApplicationImpl getInstance(Application application) {
		if (mInstance == null) {
			try {
				String CLASS_NAME = "com.belrevex.access.channel.impl.AccessApplicationImpl";
				Class clz = Class.forName(CLASS_NAME);
				mInstance = (AbstractApplicationImpl) clz.getConstructor().newInstance(); 
				Logger.i("AbstractApplicationImpl.开始拷贝资源文件");
				mInstance.setConfig(application);
				
				if(mInstance.isExtendChannelApplication(application)) { 
                    // The replacement runs setConfig a second time, so the configuration work is
                    // repeated for the void implementation.
                    mInstance = new VoidApplicationImpl();
                    Logger.i("VoidApplicationImpl.开始拷贝资源文件");
                    mInstance.setConfig(application);
                }
			} catch (Exception e) {
				Logger.e("AbstractApplicationImpl.初始化异常：" + e);
				// A channel class that loaded but whose setConfig threw is kept unless it asks to be
				// replaced; otherwise this fallback skips setConfig.
				if (mInstance == null || mInstance.isExtendChannelApplication(application)) {
					mInstance = new VoidApplicationImpl();
				}
			}
		}
		return mInstance;
	}
	
	private void setConfig(final Application application) {
		// The flag is raised first, before any step that can throw.
		GlobalConfig.isSetCfg = true;
		final String sandboxPath = application.getFilesDir().getAbsolutePath();
		final String resPath = application.getExternalFilesDir("").getAbsolutePath();
		AccessConfigMgr.cfgInstance().SetContext(application);
		Logger.i("沙箱路径 ： " + sandboxPath);
		Logger.i("资源路径 ： " + resPath);
		/**
		 * 读取代理配置并设置
		 */
		String proxyStr= AssetCopyUtils.getProxyInfo(resPath);
		JSONObject proxyInfo = JSON.parseObject(proxyStr);
		if(proxyInfo!=null){
			String host = proxyInfo.getString("host");
			String port = proxyInfo.getString("port");
			String pwd = proxyInfo.getString("pwd");
			// The proxy is configured only when host, port and password are all non-empty;
			// ConfigProxy takes the password first.
			if(!TextUtils.isEmpty(host) && !TextUtils.isEmpty(port) && !TextUtils.isEmpty(pwd)){
				AccessDynamicMgr.dynamicInstance().ConfigProxy(pwd,host,port);
				Logger.i("设置代理:"+host+",prot:"+port);
			}
		}
		AccessDynamicMgr.dynamicInstance().SetOutputLevel(3);
		// The copy and the configuration load run asynchronously, so getInstance returns before
		// the assets are in place.
		ThreadPoolManager.CACHED_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				boolean ret = copyAssetAndWrite(application, "access.config", resPath);
				// Short-circuits: the localization file is copied only if the config file was
				// copied, and either failure skips SetCfg and CrashSight.
				ret = ret && copyAssetAndWrite(application, "access_localization.ini", resPath);
				if (!ret) {
					/* 配置文件不存在 */
					Logger.e("配置文件不存在!");
				} else {
					AccessConfigMgr.cfgInstance().SetCfg(sandboxPath, resPath, false);
					String androidCrashServerUrl = AccessFetchMgr.fetchInstance().LocalConfigVal("androidCrashServerUrl");
					String androidCrashSightId = AccessFetchMgr.fetchInstance().LocalConfigVal("androidCrashSightId");
					if(!TextUtils.isEmpty(androidCrashServerUrl) && !TextUtils.isEmpty(androidCrashSightId)){
						Logger.i("crash初始化url：" + androidCrashServerUrl);
						Logger.i("crash初始化appId：" + androidCrashSightId);
						CrashSightUtils.init(application, androidCrashServerUrl, androidCrashSightId, false);
					}else {
						Logger.i("crash参数为空");
					}
				}
			}
		});
	}
	
	private static boolean copyAssetAndWrite(Context context, String fileName, String resPath) {
        try {
    		//创建资源目录
            File pubDir = new File(resPath);
    		// File.delete removes only a file or an empty directory, so an existing directory with
    		// content is kept and mkdirs then leaves it as is.
    		pubDir.delete();
            pubDir.mkdirs();
        	//创建目标文件
            File access = new File(pubDir, fileName);
            if (!access.exists()) {
            	if (!access.createNewFile()) {
            		return false;
            	}
            } else {
            	// A file over 10 bytes counts as already copied and is left untouched; e.g. a
            	// 5-byte leftover is overwritten from the asset.
            	if (access.length() > 10) { //已成功拷贝
            		return true;
            	}
            }
        	//拷贝资源内容
            try (InputStream in = context.getAssets().open(fileName);
                 FileOutputStream out = new FileOutputStream(access)) {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                  out.write(buffer, 0, read);
                }
                out.flush();
            }
        } catch (IOException e) {
          e.printStackTrace();
          return false;
        }
        return true;
      }
	
	public abstract boolean isExtendChannelApplication(Application application);

	public void onApplicationCreate(Application application) {}
	
	public void attachBaseContext(Application application, Context base) {
	}

	public void onApplicationTerminate(Application application) {}

	public void onConfigurationChanged(Application application, Configuration newConfig) {}

	private static class VoidApplicationImpl extends AbstractApplicationImpl {

		/**
		 * Never asks for replacement, so getInstance keeps it.
		 */
		@Override
		public boolean isExtendChannelApplication(Application application) {
			return false;
		}

	}

}
