/*
 * Keeps a process-wide, ordered list of activities and finishes them on request, and registers a
 * lifecycle listener that reports a return to the foreground. popActivity appends without
 * duplicates, so the last element is the most recently added one, which getCurrentActivity and
 * finishCurrentActivity act on. The finish methods remove an activity from the list before calling
 * finish, and the listener drops any tracked activity once it is destroyed. The listener also
 * reads and resets the static flags of HomeKeyReceiver.
 */
package com.belrevex.access.open.fastaccess.channel;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.dalverix.platform.library.AccessDynamicMgr;
import com.dalverix.platform.library.model.AppStatus;
import com.belrevex.access.open.fastaccess.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AbsActivityManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile AbsActivityManager instance;
    private AbsActivityManager() {}
    /**
     * Static and wrapped by Collections.synchronizedList, so single calls lock the list but
     * iteration does not; callers that iterate must synchronize on the list themselves.
     */
    protected static List<Activity> mActivitys = Collections.synchronizedList(new LinkedList<Activity>());

    public static AbsActivityManager getInstance() {
        if (instance == null) {
            synchronized (AbsActivityManager.class) {
                if (instance == null) {
                    instance = new AbsActivityManager();
                }
            }
        }
        return instance;
    }

    public void registerActivityListener(Application application){
        // Lifecycle callbacks exist from API 14; below that no listener is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks(){

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    Logger.i("监听到进入了新的activity:" + activity.getClass());
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // ACTIVE is reported only while the flag is set, and both flags are cleared so
                    // later starts do not report again until the flag is set anew.
                    if(HomeKeyReceiver.isBackHome){
                        Logger.i("程序进入前台");
                        AccessDynamicMgr.dynamicInstance().AppStatus(AppStatus.ACTIVE);
                        HomeKeyReceiver.stop = false;
                        HomeKeyReceiver.isBackHome = false;
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    HomeKeyReceiver.stop = true;
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    Logger.i("监听到Activity被销毁:" + activity.getClass());
                    // Removes the destroyed activity so the list does not keep finished
                    // activities; untracked ones are ignored.
                    if(mActivitys != null && !mActivitys.isEmpty() && mActivitys.contains(activity)){
                        pushActivity(activity);
                    }
                }
            });

        }
    }

    public void popActivity(Activity activity) {
        Logger.i("添加Activity:" + activity.getClass());
        if (!mActivitys.contains(activity)) {
            mActivitys.add(activity);
        }
    }

    public void pushActivity(Activity activity) {
        mActivitys.remove(activity);
    }

    public Activity getCurrentActivity() {
        Activity activity = null;
        if(mActivitys != null && !mActivitys.isEmpty()){
            activity = mActivitys.get(mActivitys.size() - 1);
        }
        return activity;
    }

    public void finishCurrentActivity() {
        if(mActivitys != null && !mActivitys.isEmpty()){
            Activity activity = mActivitys.get(mActivitys.size() - 1);
            finishActivity(activity);
        }
    }

    public void finishActivity(Activity activity) {
        if(mActivitys != null && !mActivitys.isEmpty()){
            if (activity != null) {
                mActivitys.remove(activity);
                activity.finish();
            }
        }
    }

    public void finishActivity(Class<?> cls) {
        Logger.i("关闭Activity界面:" + cls);
        if(mActivitys != null && !mActivitys.isEmpty()){
            // Walks backwards because finishActivity removes the element and shifts later indices;
            // e.g. for [A, B, A2] with A and A2 of class cls, index 2 and then index 0 are removed
            // while index 1 stays valid.
            for (int i = mActivitys.size() - 1; i >= 0; i--) {
                if (mActivitys.get(i).getClass().equals(cls)) {
                    finishActivity(mActivitys.get(i));
                }
            }
        }
    }

    public void finishAllActivity() {
        if(mActivitys != null){
            // finishActivity removes from the list, so iterate over a copy
            for (Activity activity : new ArrayList<>(mActivitys)) {
                finishActivity(activity);
            }
        }
        mActivitys.clear();
    }

    /**
     * Returns the live shared list, not a copy, so changes made through it affect every method
     * here.
     */
    public List<Activity> getAllActivities() {
        return mActivitys;
    }
}
