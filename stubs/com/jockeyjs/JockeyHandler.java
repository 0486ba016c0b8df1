/* Stand-in for the jockeyjs web-view bridge (under com.jockeyjs), which no package registry serves: only the members this app calls. */
package com.jockeyjs;

import java.util.Map;

public interface JockeyHandler {
    void doPerform(Map<Object, Object> payload);
}
