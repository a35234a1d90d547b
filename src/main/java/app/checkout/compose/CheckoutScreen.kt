package app.checkout.compose

/** The checkout's pages: the payment options, all UPI apps, and the bank list. */
enum class CheckoutScreen { MAIN, UPI_APPS, NETBANKING }
