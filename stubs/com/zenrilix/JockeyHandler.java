/* Stand-in for the jockeyjs web-view bridge (under com.zenrilix), which no package registry serves: only the members this app calls. */
package com.zenrilix;

import java.util.Map;

public interface JockeyHandler {
    void doPerform(Map<Object, Object> payload);
}
