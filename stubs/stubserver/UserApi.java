/* Stand-in for the app's backend server: the endpoints of user accounts: login, register, captchas, profile, messages, stars and comments of a user. */
package stubserver;

final class UserApi {

    static void register(BackendServer s, Store d) {
    }
}
