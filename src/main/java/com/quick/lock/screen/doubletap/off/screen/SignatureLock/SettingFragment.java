/*
 * Builds the settings screen from R.xml.setting_layout and wires its entries. The keyEnableLock
 * checkbox starts or stops LockMoniterService as it changes, and the other entries open activities
 * chosen by preference key. pContext is captured in onCreateView and used by both listeners, so
 * they rely on the view having been created before any click or change.
 */
package com.quick.lock.screen.doubletap.off.screen.SignatureLock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quick.lock.screen.doubletap.off.screen.LockScreenActivity;
import com.quick.lock.screen.doubletap.off.screen.R;
import com.quick.lock.screen.doubletap.off.screen.SignatureLock.Services.LockMoniterService;

public class SettingFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    Context pContext;
    Preference btnChangeGesture;
    Preference btnSePassword,btnSetTheme,btnPreview;
    CheckBoxPreference chkIsLockEnabled;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_layout);

        btnChangeGesture =findPreference("keyChangeGesture");
        btnPreview =findPreference("preview");
        // The cast requires the keyEnableLock entry in the XML to be a CheckBoxPreference.
        chkIsLockEnabled=(CheckBoxPreference) findPreference("keyEnableLock");
        btnSePassword=findPreference("keySetPassword");
        btnSetTheme=findPreference("keySetBackground");

        chkIsLockEnabled.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if((boolean)newValue){
                    pContext.startService(new Intent(pContext, LockMoniterService.class));
                }else{
                    pContext.stopService(new Intent(pContext, LockMoniterService.class));
                }
                // Returning true lets the checkbox store the new value, which SettingActivity
                // reads again on create and destroy.
                return true;
            }
        });

        btnChangeGesture.setOnPreferenceClickListener(this);
        btnSePassword.setOnPreferenceClickListener(this);
        btnSetTheme.setOnPreferenceClickListener(this);
        btnPreview.setOnPreferenceClickListener(this);

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the context that both listeners use to start services and activities.
        pContext=inflater.getContext();

        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Built for every click but used only by the two gesture cases, which add the mode extra
        // that GestureActivity requires.
        Intent intent=new Intent(pContext,GestureActivity.class);

        switch (preference.getKey()){
            case "keyNewGesture":
                intent.putExtra(GestureActivity.IS_NEW_GESTURE,true);
                startActivity(intent);
                break;
            case "keyChangeGesture":
                // Change mode: GestureActivity first checks the current letter before it accepts a
                // new one.
                intent.putExtra(GestureActivity.IS_NEW_GESTURE,false);
                startActivity(intent);
                break;
            case "keySetPassword":
                startActivity(new Intent(pContext,SetPasswordActivity.class));
                break;
            case "keySetBackground":
                startActivity(new Intent(pContext,SetBackgroundActvity.class));
                break;
            case "preview":
                startActivity(new Intent(pContext,LockScreenActivity.class));
                break;

        }

        // Returning true marks the click as handled.
        return true;
    }
}
