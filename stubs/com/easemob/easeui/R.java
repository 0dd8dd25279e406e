// Stand-in for the EaseUI library's R: its strings live in the app's res/values/easeui.xml
// (R.string.Add_group_members_fail, R.string.Exit_the_group_chat_failure, R.string.Dissolve_group_chat_tofail).
package com.easemob.easeui;

public final class R {
	public static final class string {
		public static final int Add_group_members_fail = com.telvetra.app.qmotor.R.string.Add_group_members_fail;
		public static final int Exit_the_group_chat_failure = com.telvetra.app.qmotor.R.string.Exit_the_group_chat_failure;
		public static final int Dissolve_group_chat_tofail = com.telvetra.app.qmotor.R.string.Dissolve_group_chat_tofail;
	}
}
