/*
 * One ad placement: a slot type plus two MoPub unit ids, one for normal screens and one for big
 * screens, which getMoPubUnitId chooses between by device type.
 */
package com.garretia.advmanager.model;

import com.garretia.advmanager.AdvManager;

public class Slot {

    /**
     * Placement kinds. Each constant overrides toString to return its own name, which is the text
     * that DataSource's duplicate-slot warning prints.
     */
    public enum SlotType {
        BANNER_ONLINE {
            @Override
            public String toString() {
                return "BANNER_ONLINE";
            }
        }, BANNER_OFFLINE {
            @Override
            public String toString() {
                return "BANNER_OFFLINE";
            }
        },
        INTERSTITIAL_ONLINE {
            @Override
            public String toString() {
                return "INTERSTITIAL_ONLINE";
            }
        },
        INTERSTITIAL_OFFLINE {
            @Override
            public String toString() {
                return "INTERSTITIAL_OFFLINE";
            }
        },
        INTERSTITIAL_LOADING {
            @Override
            public String toString() {
                return "INTERSTITIAL_LOADING";
            }
        },
    }

    public Slot(String moPubUnitId_normal, String moPubUnitId_big, SlotType slotType) {

        this.moPubUnitId_normal = moPubUnitId_normal;
        this.moPubUnitId_big = moPubUnitId_big;
        this.type = slotType;
    }

    private String moPubUnitId_normal;
    private String moPubUnitId_big;
    private BannerParameters bannerParameters;
    private SlotType type;

    public String getMoPubUnitId(AdvManager.DeviceType deviceType) {
        // Phone selects the normal id, tablet selects the big id, and any other device type falls
        // back to the normal id. A null deviceType throws NullPointerException because equals is
        // called on it.
        return deviceType.equals(AdvManager.DeviceType.DEVICE_PHONE) ? moPubUnitId_normal :
                deviceType.equals(AdvManager.DeviceType.DEVICE_TABLET) ? moPubUnitId_big : moPubUnitId_normal;
    }

    public SlotType getType() {
        return type;
    }

    public BannerParameters getBannerParameters(AdvManager.DeviceType deviceType) {
        return bannerParameters;
    }

}
