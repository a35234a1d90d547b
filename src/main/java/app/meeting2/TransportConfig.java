package app.meeting2;

import app.zendanex.DeviceInfo;

public class TransportConfig {
    /**
     * Each flag starts true, so a fresh instance enables audio, video, simulcast, the data channel
     * and UDP preference until a setter changes it.
     */
    public boolean audioEnabled = true;
    public boolean videoEnabled = true;
    public boolean simulcast = true;
    public boolean dataChannelEnabled = true;
    public boolean preferUdp = true;

    /**
     * A free-form string with no check against preferUdp or forceTcp; the class keeps the three
     * values independently.
     */
    public String transportPolicy = "UDP_ONLY";

    /**
     * Evaluated per instance, so each config gets its own DeviceInfo.forAndroid() result.
     */
    public DeviceInfo options = DeviceInfo.forAndroid();

    public boolean forceTcp = false;

    /**
     * Setters returning this allow chaining, e.g. new
     * TransportConfig().setAudioEnabled(false).setSimulcast(false).
     */
    public TransportConfig setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
        return this;
    }

    public TransportConfig setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
        return this;
    }

    public boolean isSimulcast() { return simulcast; }
    public TransportConfig setSimulcast(boolean simulcast) {
        this.simulcast = simulcast;
        return this;
    }

    public boolean isDataChannelEnabled() { return dataChannelEnabled; }
    /**
     * Returns void, unlike the other setters, so it ends a chain of setter calls.
     */
    public void setDataChannelEnabled(boolean dataChannelEnabled) {
        this.dataChannelEnabled = dataChannelEnabled;
    }

    public boolean isPreferUdp() { return preferUdp; }
    public TransportConfig setPreferUdp(boolean preferUdp) {
        this.preferUdp = preferUdp;
        return this;
    }

    public DeviceInfo getOptions() { return options; }

    public String getTransportPolicy() { return transportPolicy; }
    /**
     * Also returns void and stores the string unvalidated, including null.
     */
    public void setTransportPolicy(String policy) {
        this.transportPolicy = policy;
    }
}
