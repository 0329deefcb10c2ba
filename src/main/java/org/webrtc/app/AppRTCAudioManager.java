/*
 * Keeps one AudioManager for a call. The constructor records the current mode and speaker state
 * before switching to communication mode, the select and mode calls change routing during the
 * call, and stop() restores what was recorded. getAudioDevices only reports candidates, while
 * selectAudioDevice applies one choice and remembers it.
 */
package org.webrtc.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Routes call audio to the speaker, earpiece, wired headset or Bluetooth headset through the
 * platform AudioManager, and puts the previous state back on stop().
 */
public class AppRTCAudioManager {

    public enum AudioDevice { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE }

    private final Context context;
    private final AudioManager audioManager;
    /**
     * Taken before the mode change in the constructor, so stop() returns to the state that was in
     * place before this object existed.
     */
    private final int savedMode;
    private final boolean savedSpeakerOn;
    private AudioDevice selectedDevice = AudioDevice.NONE;

    public AppRTCAudioManager(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.savedMode = audioManager.getMode();
        this.savedSpeakerOn = audioManager.isSpeakerphoneOn();
        // Switching happens on construction, so creating this object already changes system audio
        // state.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    /**
     * savedMode is left alone, so stop() still restores the mode from before construction.
     */
    public void setAudioMode(int mode) {
        audioManager.setMode(mode);
    }

    public Set<AudioDevice> getAudioDevices() {
        Set<AudioDevice> devices = new HashSet<>();
        // The speaker is always offered. The earpiece is offered only on devices with telephony.
        devices.add(AudioDevice.SPEAKER_PHONE);
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            devices.add(AudioDevice.EARPIECE);
        }
        for (AudioDeviceInfo info : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            int type = info.getType();
            // Wired headsets and wired headphones both map to WIRED_HEADSET. The Set keeps one
            // entry even when several outputs match.
            if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES) {
                devices.add(AudioDevice.WIRED_HEADSET);
            } else if (type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                devices.add(AudioDevice.BLUETOOTH);
            }
        }
        return devices;
    }

    public AudioDevice getSelectedAudioDevice() {
        return selectedDevice;
    }

    public void selectAudioDevice(AudioDevice device) {
        selectedDevice = device;
        // The speaker is on only for SPEAKER_PHONE, so choosing any other device turns it off.
        audioManager.setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
        if (device == AudioDevice.BLUETOOTH) {
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        } else if (audioManager.isBluetoothScoOn()) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
    }

    public void stop() {
        // Shuts down SCO before restoring the saved speaker state and mode.
        if (audioManager.isBluetoothScoOn()) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
        audioManager.setSpeakerphoneOn(savedSpeakerOn);
        audioManager.setMode(savedMode);
        selectedDevice = AudioDevice.NONE;
    }
}
