/*
 * Maps each platform to icon classes for display: OSX and IOS share the Apple icon, and OTHER
 * falls to the default.
 */
package com.mivarex.plugins.vpn;

public enum OperatingSystem {
	WINDOWS,
	LINUX,
	OSX,
	ANDROID,
	IOS,
	OTHER;
	
	public String toIcon() {
		switch(this) {
		case LINUX:
			return "fa-brands fa-linux";
		case WINDOWS:
			return "fa-brands fa-windows";
		case OSX:
		case IOS:
			return "fa-brands fa-apple";			
		case ANDROID:
			return "fa-brands fa-android";
		default:
			return "fa-sold fa-laptop-mobile";
		}
	}
}
