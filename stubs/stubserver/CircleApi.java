/* Stand-in for the app's backend server: the endpoints of the community circle: groups, topics, comments, praises, reports. */
package stubserver;

final class CircleApi {

    static void register(BackendServer s, Store d) {
    }
}
