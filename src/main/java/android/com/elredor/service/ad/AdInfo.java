/*
 * Holds an ad network name with a width and height, all set once in the constructor and only read
 * afterward through getters.
 */
package android.com.elredor.service.ad;

public class AdInfo {
	
	private String networkName;
	
	private int width;
	private int height;
	
	public AdInfo(String _networkName, int _width, int _height) {
		networkName = _networkName;
		width = _width;
		height = _height;
	}
	
	public String getNetworkName() {
		return networkName;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
}
