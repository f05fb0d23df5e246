/*
 * A MoPub banner view tagged with a device type and a slot type. Its loadAd override does nothing
 * until both tags have been set through the setters.
 */
package com.garretia.advmanager.model;

import android.content.Context;
import android.util.AttributeSet;

import com.garretia.advmanager.AdvManager;
import com.mopub.mobileads.MoPubView;

public class AdvView extends MoPubView {
    private AdvManager.DeviceType deviceType;
    private Slot.SlotType slotType;

    public AdvView(Context context) {
        super(context);
    }

    public AdvView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Slot.SlotType getSlotType() {
        return slotType;
    }

    public void setSlotType(Slot.SlotType slotType) {
        this.slotType = slotType;
    }

    public AdvManager.DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(AdvManager.DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public void loadAd() {
        // While either tag is null, the load is skipped without any log or error, so callers must
        // set both before calling loadAd.
        if (deviceType != null && slotType != null) {
            super.loadAd();
        }
    }


}
