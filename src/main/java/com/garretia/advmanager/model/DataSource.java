/*
 * Ad configuration assembled through the nested Builder: slots keyed by slot type, providers keyed
 * by their name, and an optional device type. Each builder call writes straight into one private
 * DataSource instance, and build returns that same instance.
 */
package com.garretia.advmanager.model;

import android.util.Log;

import com.garretia.advmanager.AdvManager;

import java.util.HashMap;

public class DataSource {
    private HashMap<String, AdvProvider> advNetworkList = new HashMap<>();
    private AdvManager.DeviceType deviceType;
    private HashMap<Slot.SlotType, Slot> slotMap = new HashMap<>();

    public HashMap<String, AdvProvider> getAdvNetworkList() {
        return advNetworkList;
    }

    private DataSource() {
    }

    public AdvManager.DeviceType getDeviceType() {
        // An unset device type falls back to phone, so this getter never returns null.
        return deviceType == null ? AdvManager.DeviceType.DEVICE_PHONE : deviceType;
    }

    public Slot getSlot(Slot.SlotType slotType) {
        return slotMap.get(slotType);
    }

    public AdvProvider getAdvProvider(String name) {
        return advNetworkList.get(name);
    }

    public static class Builder {
        private DataSource dataSource = new DataSource();

        public Builder addSlot(String moPubUnitId_normal, String moPubUnitId_big,
                               Slot.SlotType slotType) {
            // A second slot for the same type overwrites the first one, and this warning is the
            // only sign of it.
            if (dataSource.slotMap.containsKey(slotType)) {
                Log.w("AdvManager", "You added " + slotType + " that is already in config. Old value has been replaced");
            }
            final Slot slot = new Slot(moPubUnitId_normal, moPubUnitId_big, slotType);

            dataSource.slotMap.put(slot.getType(), slot);

            return this;
        }

        public Builder setDeviceType(AdvManager.DeviceType deviceType) {
            dataSource.deviceType = deviceType;
            return this;
        }

        public Builder initAdvProvider(AdvProvider advProvider) {

            // Providers with the same name replace each other without any warning.
            dataSource.advNetworkList.put(advProvider.getName(), advProvider);

            return this;
        }


        /**
         * Returns the builder's own instance rather than a copy, so builder calls made after build
         * still change the returned object.
         */
        public DataSource build() {
            return dataSource;
        }

    }

}
