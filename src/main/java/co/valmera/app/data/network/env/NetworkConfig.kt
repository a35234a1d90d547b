package co.valmera.app.data.network.env

/** Anything that can be picked by name in the environment switcher. */
interface NetworkConfig {
    val name: String
}
