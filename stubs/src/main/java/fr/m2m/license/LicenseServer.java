// Stand-in for the licence server that LicenseManagerOnline asks: it always refuses (no feature is granted, no product
// type is licensed), whatever the system asking.
package fr.m2m.license;

public final class LicenseServer {
	public static final String UNLICENSED = "UNLICENSED";

	private LicenseServer() {
	}

	public static boolean isFeatureGranted(final String pSystemName, final String pFeature) {
		return false;
	}

	public static String getProductType(final String pSystemName) {
		return UNLICENSED;
	}
}
