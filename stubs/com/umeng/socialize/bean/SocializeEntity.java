/* Stand-in for the old Umeng social SDK, which no package registry serves: only the members this app calls. */
package com.umeng.socialize.bean;

/** Handed to the listeners; the app reads nothing from it. */
public class SocializeEntity {
}
