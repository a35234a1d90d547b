package listeners

/** The answer to a confirmation dialog, under the name the people lists import (one interface). */
typealias ConfirmationListener = callbacks.ConfirmationListener
