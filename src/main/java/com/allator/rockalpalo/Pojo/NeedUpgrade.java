package com.allator.rockalpalo.Pojo;

/**
 * Answer of the upgrade check; the message is shown only when both upgrade and force are true.
 */
public class NeedUpgrade {

	public boolean upgrade;
	public boolean force;
	public String url;

	@Override
	public String toString() {
		return "Response [upgrade=" + upgrade + ", force=" + force + ", url=" + url + "]";
	}
}
