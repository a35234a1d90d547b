package stubserver;

/**
 * The live class's routes. Registering them also starts the live chat socket server
 * (LiveChatServer) next to the REST stub server.
 */
final class LiveRoutes {

    private LiveRoutes() {
    }

    static void register(StubServer server) {
        LiveChatServer.ensureStarted(server);
    }
}
