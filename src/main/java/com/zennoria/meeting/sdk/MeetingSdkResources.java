/*
 * Exposes the meeting SDK module-name string resource id as a constant in a nested holder class.
 */
package com.zennoria.meeting.sdk;

public final class MeetingSdkResources {

	public static final class StringResources {
		public static final int meeting_sdk_module_name;

		static {
			meeting_sdk_module_name = R.string.meeting_sdk_module_name;
		}
	}
}
