package unnamed;

/**
 * The login state: the user name and password entered in the login form (credentials is the
 * password, null until entered), and how often the server has asked for them.
 */
final class Auth {
    static int attempts;
    static boolean authenticated;
    static String userName = "";
    static String credentials;

    /**
     * A request that logs in; a null user or password takes the ones entered, acceptTerms 1 also
     * accepts the terms, and a priority of -1 keeps the default.
     */
    static Request createRequest(String user, String password, Message data, int acceptTerms, int priority) {
        Request request = new Request();
        request.userName = user != null ? user : userName;
        request.password = password != null ? password : credentials;
        request.data = data;
        request.acceptTerms = acceptTerms == 1;
        return request;
    }
}
