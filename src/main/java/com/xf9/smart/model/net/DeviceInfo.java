package com.xf9.smart.model.net;

/**
 * One band model of the device catalogue (/support/devices): the manufacturer id it advertises,
 * its name, its chip (which picks the firmware-update path), its command family and the
 * measurements it supports.
 */
public class DeviceInfo {
    /**
     * Company identifier in the band's advertised manufacturer data; also the firmware query's
     * adv_id.
     */
    private int adv_id;
    private String device_name;
    /**
     * "nRF", "Dialog" or "SYD8801".
     */
    private String chip;
    /**
     * "I6" for the I6 command family; anything else is the standard family.
     */
    private String protocol;
    private boolean heart_rate;
    private boolean blood_oxygen;
    private boolean blood_pressure;

    public int getAdv_id() {
        return adv_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public boolean isnRF() {
        return "nRF".equalsIgnoreCase(chip);
    }

    public boolean isDialog() {
        return "Dialog".equalsIgnoreCase(chip);
    }

    public boolean isSYD8801() {
        return "SYD8801".equalsIgnoreCase(chip);
    }

    public boolean isI6() {
        return "I6".equalsIgnoreCase(protocol);
    }

    public boolean isSupportHeartRate() {
        return heart_rate;
    }

    public boolean isSupportBloodOxygen() {
        return blood_oxygen;
    }

    public boolean isSupportBloodPressure() {
        return blood_pressure;
    }
}
