/* Stand-in for the app's backend server: the endpoints of news and video details: comments, likes, stars, views, reports, search. */
package stubserver;

final class MediaApi {

    static void register(BackendServer s, Store d) {
    }
}
