/* Stand-in for the Umeng share SDK's shared-content record (the SDK cannot be had here). */
package com.umeng.socialize.bean;

public class SocializeEntity {
	public final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
