/*
 * Stores whether the no-ads product is owned and checksums that single flag through
 * AbstractChecksumData.
 */
package com.evdavo.android.core.model.data;

public class ManagedProductsData extends AbstractChecksumData {

    private static final long serialVersionUID = -4886953840258136896L;

    private boolean noAds;

    public ManagedProductsData() {
	}

    public boolean isNoAds() {
        return noAds;
    }

    public void setNoAds(boolean noAds) {
        this.noAds = noAds;
    }

    @Override
    protected void buildChecksumString(StringBuilder checksumData) {
        // Appends "true" or "false", so flipping the flag makes a stored checksum invalid until
        // updateChecksum runs again.
        checksumData.append(noAds);
    }
}
