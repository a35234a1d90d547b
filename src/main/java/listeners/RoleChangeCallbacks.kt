package listeners

/** Told that a requested role change went through. */
typealias RoleChangeCallback = () -> Unit

/** Told whether a requested role change went through. */
typealias ItemClickListener = (Boolean) -> Unit
