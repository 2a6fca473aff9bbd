package com.torratia.ichigolwpfree;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
