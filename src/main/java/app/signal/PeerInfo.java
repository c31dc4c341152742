/*
 * Value object pairing an RTC channel name with an account name; equality and hashing use only
 * those two fields, so instances built from equal strings match in sets and maps, and null fields
 * compare equal through Objects.equals.
 */
package app.signal;

import java.util.Objects;

public class PeerInfo {

    /**
     * RTC channel name
     */
    public String channel;
    /**
     * Receiver account name
     */
    public String account;

    /**
     * Delegates with false; the flag never reaches a field.
     */
    public PeerInfo(String channel, String account) {
        this(channel, account, false);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PeerInfo peerInfo = (PeerInfo) o;
        return Objects.equals(channel, peerInfo.channel) &&
                Objects.equals(account, peerInfo.account);
    }

    @Override
    public int hashCode() {
        return Objects.hash(channel, account);
    }

    @Override
    public String toString() {
        // Builds the text by concatenation, so null fields print as "null".
        return "PeerInfo:channel='" + channel + "', account='" + account;
    }

    // the flag is not used
    public PeerInfo(String channel, String account, boolean flag) {
        this.channel = channel;
        this.account = account;
    }
}
