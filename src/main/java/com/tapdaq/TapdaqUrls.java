package com.tapdaq;

/**
 * The parts of the Tapdaq URLs. BASEURL is read from the system property "tapdaq.baseurl" each
 * time it is used, so a run can point it elsewhere; the paths each start with "/".
 */
enum TapdaqUrls {
    BASEURL(null),
    ACTIVATE("/activate"),
    BOOTUP("/bootup"),
    IMPRESSION("/impression"),
    CLICK("/click"),
    INTERSTITIALS("/interstitials"),
    INTERSTITIALS_MORE("/more");

    private final String path;

    TapdaqUrls(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return path != null ? path : System.getProperty("tapdaq.baseurl", "https://api.tapdaq.com");
    }
}
