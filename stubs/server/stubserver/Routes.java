package stubserver;

/** Every part's routes; a part adds its own class and one line here. */
final class Routes {

    private Routes() {
    }

    static void register(StubServer server) {
        StartRoutes.register(server);
        MeetingRoutes.register(server);
    }
}
