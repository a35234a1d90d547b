package stubserver;
public class StubServer {}
