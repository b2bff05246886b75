/*
 * Reports whether an ad loaded or failed to load.
 */
package lorbefen.yourapps.configlibrary.e;

public interface ConfigCallback {

	void onAdLoaded();
	void onAdFailed();

}
