package stubserver;

/** Every part's routes; a part adds its own class and one line here. */
final class Routes {

    private Routes() {
    }

    static void register(StubServer server) {
        StartRoutes.register(server);
        BatchworkRoutes.register(server);
        HomeRoutes.register(server);
        CommerceRoutes.register(server);
        TestsRoutes.register(server);
        ProfileRoutes.register(server);
        LiveRoutes.register(server);
        MeetingRoutes.register(server);
        LibraryRoutes.register(server);
        StudyMaterialRoutes.register(server);
        CourseStoreRoutes.register(server);
        ChatV2Routes.register(server);
    }
}
