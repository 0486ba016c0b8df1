/* Stand-in for the old Umeng social SDK, which no package registry serves: only the members this app calls. */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
