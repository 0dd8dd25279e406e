/*
 * Shows and edits the user's message-alert and location-sharing preferences as on/off switches.
 * onInit looks up the views, then onData reads the current values and sets each switch to match:
 * message settings come from the EmModel held by EMHelper, and the location flag comes from the
 * "location_service" preference file. Each switch handler flips its switch and writes the new
 * value straight back to the same store, so there is no separate save step. Turning notifications
 * off hides the sound and vibrate rows, and the location handler also tells MyLocationService
 * which way it was switched.
 */
package com.telvetra.app.qmotor.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.easemob.easeui.widget.EaseSwitchButton;
import com.telvetra.app.im.qmotor.EMHelper;
import com.telvetra.app.im.qmotor.EmModel;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.MyLocationService;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.sharepreference.SharePreferenceUtil;

/**
 * Description: 个人隐私设置界面<br/>
 */
public class PrivateSettingActivity extends BaseFragmentActivity {
    /**
     * Switches for message notification, sound, vibration, the speaker setting and the location
     * service.
     */
    private EaseSwitchButton notification, sound, vibrate, chat,location;
    /**
     * Set in onData; every switch handler writes through it, so no handler may run before onData.
     */
    private EmModel settingsModel;
    /**
     * The sound and vibrate rows and their two companion views are shown or hidden together,
     * following the notification switch.
     */
    private RelativeLayout soundLayout, vibrateLayout;
    private View soundView, vibrateView;
    private SharePreferenceUtil locationSpUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_private_setting);

    }

    @Override
    protected void onInit() {
        // Reads and writes the location-service flag in its own "location_service" preference
        // file, apart from the message settings in EmModel.
        locationSpUtil = new SharePreferenceUtil(this, "location_service");
        notification = (EaseSwitchButton) findViewById(R.id.switch_notification);
        sound = (EaseSwitchButton) findViewById(R.id.switch_sound);
        vibrate = (EaseSwitchButton) findViewById(R.id.switch_vibrate);
        chat = (EaseSwitchButton) findViewById(R.id.switch_chat);
        location = (EaseSwitchButton) findViewById(R.id.switch_location);

        soundLayout = (RelativeLayout) findViewById(R.id.sound_layout);
        vibrateLayout = (RelativeLayout) findViewById(R.id.vibrate_layout);
        soundView = findViewById(R.id.sound_view);
        vibrateView = findViewById(R.id.vibrate_view);
    }

    @Override
    protected void onData() {
        settingsModel = EMHelper.getInstance().getModel();
        // When notifications start off, the sound and vibrate group is hidden from the start; when
        // they are on, the group keeps its layout visibility.
        if (settingsModel.getSettingMsgNotification()) {
            notification.openSwitch();
        } else {
            notification.closeSwitch();
            soundLayout.setVisibility(View.GONE);
            vibrateLayout.setVisibility(View.GONE);
            soundView.setVisibility(View.GONE);
            vibrateView.setVisibility(View.GONE);
        }
        if (settingsModel.getSettingMsgSound()) {
            sound.openSwitch();
        } else {
            sound.closeSwitch();
        }
        if (settingsModel.getSettingMsgVibrate()) {
            vibrate.openSwitch();
        } else {
            vibrate.closeSwitch();
        }
        if (settingsModel.getSettingMsgSpeaker()) {
            chat.openSwitch();
        } else {
            chat.closeSwitch();
        }
        if (locationSpUtil.getIsOpenService()) {
            location.openSwitch();
        } else {
            location.closeSwitch();
        }
    }

    /**
     * Tests the switch's current state, flips it, saves the opposite value and shows or hides the
     * sound and vibrate group to match. The stored sound and vibrate values are kept while their
     * rows are hidden.
     */
    public void switchNotification(View v) {
        if (notification.isSwitchOpen()) {
            notification.closeSwitch();
            settingsModel.setSettingMsgNotification(false);
            soundLayout.setVisibility(View.GONE);
            vibrateLayout.setVisibility(View.GONE);
            soundView.setVisibility(View.GONE);
            vibrateView.setVisibility(View.GONE);
        } else {
            notification.openSwitch();
            settingsModel.setSettingMsgNotification(true);
            soundLayout.setVisibility(View.VISIBLE);
            vibrateLayout.setVisibility(View.VISIBLE);
            soundView.setVisibility(View.VISIBLE);
            vibrateView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same flip-and-save pattern as switchNotification, for the sound setting; the public
     * void method taking one View fits the form a layout onClick attribute calls.
     */
    public void switchSound(View v) {
        if (sound.isSwitchOpen()) {
            sound.closeSwitch();
            settingsModel.setSettingMsgSound(false);
        } else {
            sound.openSwitch();
            settingsModel.setSettingMsgSound(true);
        }
    }

    public void switchVibrate(View v) {
        if (vibrate.isSwitchOpen()) {
            vibrate.closeSwitch();
            settingsModel.setSettingMsgVibrate(false);
        } else {
            vibrate.openSwitch();
            settingsModel.setSettingMsgVibrate(true);
        }
    }

    /**
     * The chat switch is stored as the model's speaker setting; there is no separate chat flag.
     */
    public void switchChat(View v) {
        if (chat.isSwitchOpen()) {
            chat.closeSwitch();
            settingsModel.setSettingMsgSpeaker(false);
        } else {
            chat.openSwitch();
            settingsModel.setSettingMsgSpeaker(true);
        }
    }

    /**
     * Saves the flag and starts MyLocationService with "location_operate" set to 0 when switching
     * off and 1 when switching on. The service is started in both cases so that it receives the
     * command; switching off sends 0 rather than stopping the service from here.
     */
    public void switchLocation(View view){
        Intent intent = new Intent(PrivateSettingActivity.this, MyLocationService.class);
        if (location.isSwitchOpen()){
            location.closeSwitch();
            locationSpUtil.setIsOpenService(false);
            intent.putExtra("location_operate", 0);
            startService(intent);
        }else{
            location.openSwitch();
            locationSpUtil.setIsOpenService(true);
            intent.putExtra("location_operate", 1);
            startService(intent);
        }
    }

    /**
     * Back button handler; the View parameter only fits the click-handler signature.
     */
    public void finish(View view) {
        finish();
    }
}
