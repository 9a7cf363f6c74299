package com.solnovel.google.roadtobrazil;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
	public static final class permission {
		/**
		 * Full permission name, prefixed with the app's package name.
		 */
		public static final String C2D_MESSAGE="com.solnovel.google.roadtobrazil.permission.C2D_MESSAGE";
	}
}
