/*
 * Finds meeting engine modules through manifest meta-data, creates them by reflection, and sends
 * engine and view creation to the module registered for a provider type. init must run first: it
 * reads a marker string from resources, loads every meta-data key whose value matches it as a
 * module class, and stores each module under its providerType. createMeetingEngine and createView
 * then look that module up, and getProviderTypes reports the loaded types and caches the result.
 */
package com.zennoria.meeting.sdk.basis.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.SparseArray;
import android.view.SurfaceView;

import com.zennoria.meeting.sdk.R;
import com.zennoria.meeting.sdk.basis.EngineConfig;
import com.zennoria.meeting.sdk.basis.MeetingEngine;

/**
 * 引擎管理
 */
public class MeetingSdkManager {
    /**
     * Created on the first getInstance call; the null check and assignment use no locking.
     */
    private static MeetingSdkManager instance;

    /**
     * Keyed by providerType, so a later module reporting the same type replaces an earlier one
     * during init.
     */
    private SparseArray<IMeetingSdkModule> modules = new SparseArray<>();

    /**
     * Computed on the first getProviderTypes call and never rebuilt, so calling it before init
     * caches an empty string.
     */
    private String providerTypes;

    /**
     * 加载模块引擎
     */
    private IMeetingSdkModule loadModule(String name) {
        Class<?> clazz;
        try {
            // The class must exist, have an accessible no-argument constructor and implement
            // IMeetingSdkModule; each failure becomes an unchecked exception.
            clazz = Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find IMeetingSdkModule implementation", e);
        }

        Object module;
        try {
            module = clazz.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("Unable to instantiate IMeetingSdkModule implementation for " + clazz, e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Unable to instantiate IMeetingSdkModule implementation for " + clazz, e);
        }

        if (!(module instanceof IMeetingSdkModule)) {
            throw new RuntimeException("Expected instanceof IMeetingSdkModule, but found: " + module);
        }
        return (IMeetingSdkModule) module;
    }

    public static MeetingSdkManager getInstance() {
        if (instance == null) {
            instance = new MeetingSdkManager();
        }
        return instance;
    }

    /**
     * 通过引擎类型 创建引擎
     */
    public MeetingEngine createMeetingEngine(int providerType, EngineConfig config) {
        // getModule returns null for an unloaded type, which makes this call throw
        // NullPointerException; check hasModule first.
        return getModule(providerType).createMeetingEngine(config);
    }

    /**
     *通过引擎类型 创建引擎显示的控件
     */
    public SurfaceView createView(int providerType, Context context) {
        return getModule(providerType).createView(context);
    }

    public String getProviderTypes() {
        String strings = "";
        if(providerTypes == null){
            if(modules.size() == 0){
                strings = "";
            }else if(modules.size() == 1){
                strings = String.valueOf(modules.valueAt(0).providerType());
            }else{
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(modules.valueAt(0).providerType());
                // SparseArray iterates in ascending key order, so modules of types 3 and 1 give
                // "1,3".
                for (int i = 1; i < modules.size(); i++) {
                    stringBuilder.append(",").append(modules.valueAt(i).providerType());
                }
                strings = stringBuilder.toString();
            }
            providerTypes = strings;
        }
        return providerTypes;
    }

    /**
     * 初始化模块
     */
    public void init(Context context) {
        String module = context.getResources().getString(R.string.meeting_sdk_module_name);
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo =
                    packageManager.getApplicationInfo(
                            context.getPackageName(), PackageManager.GET_META_DATA);

            if (applicationInfo.metaData != null) {
                // Each meta-data key whose value equals the marker string is treated as a fully
                // qualified class name.
                for (String k : applicationInfo.metaData.keySet()) {
                    if (module.equals(applicationInfo.metaData.get(k))) {
                        // Errors from loadModule propagate out of init; only NameNotFoundException
                        // is caught.
                        IMeetingSdkModule m = loadModule(k.trim());
                        modules.put(m.providerType(), m);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否拥有模块
     * @param providerType 引擎类型
     * @return 是否拥有
     */
    public boolean hasModule(int providerType) {
        return modules.get(providerType) != null;
    }

    /**
     * 获取 模块接口
     */
    public IMeetingSdkModule getModule(int providerType) {
        return modules.get(providerType);
    }
}
