/*
 * Saves WebViewFragment's state into a Bundle and restores it: the mode enum, the url and its
 * resource id, the install coordinator mode, the device and the PDF flag. mode is read and written
 * directly as a field, while the other five go through the fragment's getters and setters. save
 * and restore use the same six keys in the same order, each after the base flow fragment's saver.
 */
package com.valretro.app.fragment.nonlogged;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel;
import com.valretro.app.fragment.installation.BaseFlowFragment$$StateSaver;
import com.valretro.app.model.DeviceModel;

import java.util.HashMap;

// This fragment's @State fields, after the base class's; an unset lateinit field saves as null.
public class WebViewFragment$$StateSaver<T extends WebViewFragment> extends BaseFlowFragment$$StateSaver<T> {

    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper(
            "com.valretro.app.fragment.nonlogged.WebViewFragment$$StateSaver",
            BUNDLERS
    );

    @Override
    public void save(T inState, Bundle outState) {
        super.save(inState, outState);

        HELPER.putSerializable(outState, "mode", inState.mode);
        HELPER.putString(outState, "url", inState.getUrl());
        // The boxed form lets urlResId be a nullable Integer, unlike the primitive putBoolean used
        // for isPdf.
        HELPER.putBoxedInt(outState, "urlResId", inState.getUrlResId());
        HELPER.putSerializable(outState, "coordinatorMode", inState.getCoordinatorMode());
        HELPER.putSerializable(outState, "device", inState.getDevice());
        HELPER.putBoolean(outState, "isPdf", inState.isPdf());
    }

    @Override
    public void restore(T target, Bundle savedState) {
        super.restore(target, savedState);

        target.mode = (WebViewModeEnumModel) HELPER.getSerializable(savedState, "mode");
        target.setUrl(HELPER.getString(savedState, "url"));
        target.setUrlResId(HELPER.getBoxedInt(savedState, "urlResId"));
        target.setCoordinatorMode((InstallCoordinatorModeEnumModel) HELPER.getSerializable(savedState, "coordinatorMode"));
        target.setDevice((DeviceModel) HELPER.getSerializable(savedState, "device"));
        // isPdf is read back as a primitive boolean, so setPdf always receives true or false.
        target.setPdf(HELPER.getBoolean(savedState, "isPdf"));
    }
}
