/*
 * Snapshots, at construction, the ad unit id and the client metadata's SDK version, device model,
 * locale and advertising id. toString renders them with fixed fields as a newline-separated "key :
 * value" report. The device id is resolved when printing, according to whether personal
 * information may be collected.
 */
package com.norbevio.admin.infomosdk.djax.adserver;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.Locale;

public class AdReport implements Serializable {
    @NonNull
    private final String mAdUnitId;
    @NonNull
    private final AdvertisingId mAdvertisingId;
    @NonNull
    private final String mSdkVersion;
    @NonNull
    private final String mDeviceModel;
    @Nullable
    private final Locale mDeviceLocale;

    public AdReport(@NonNull final String adUnitId, @NonNull final ClientMetadata clientMetadata) {
        mAdUnitId = adUnitId;
        mSdkVersion = clientMetadata.getSdkVersion();
        mDeviceModel = clientMetadata.getDeviceModel();
        mDeviceLocale = clientMetadata.getDeviceLocale();
        // Fetched through the client metadata's identifier object; toString later asks it for the
        // identifier text.
        mAdvertisingId = clientMetadata.getLPubIdentifier().getAdvertisingInfo();
    }

    @NonNull
    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        appendKeyValue(stringBuilder, "sdk_version", mSdkVersion);
        appendKeyValue(stringBuilder, "creative_id", "");
        appendKeyValue(stringBuilder, "platform_version", Integer.toString(Build.VERSION.SDK_INT));
        appendKeyValue(stringBuilder, "device_model", mDeviceModel);
        appendKeyValue(stringBuilder, "ad_unit_id", mAdUnitId);
        appendKeyValue(stringBuilder, "device_locale", mDeviceLocale == null ? null : mDeviceLocale.toString());
        appendKeyValue(stringBuilder, "device_id",
                mAdvertisingId.getIdentifier(InAppSDK.canCollectPersonalInformation()));
        appendKeyValue(stringBuilder, "network_type", "");
        appendKeyValue(stringBuilder, "platform", "android");
        appendKeyValue(stringBuilder, "ad_type", "rewarded_video");
        appendKeyValue(stringBuilder, "ad_size",
                "{" + 0 + ", " + 0 + "}");

        return stringBuilder.toString();
    }

    /**
     * Appends "key : value" and a newline; a null value is written as the text "null".
     */
    private void appendKeyValue(@NonNull final StringBuilder stringBuilder, @NonNull final String key,
                                @Nullable final String value) {
        stringBuilder.append(key)
                .append(" : ")
                .append(value)
                .append("\n");
    }
}
