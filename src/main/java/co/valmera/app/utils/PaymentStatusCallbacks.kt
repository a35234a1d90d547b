package co.valmera.app.utils

/** What the payment status sheet reports to its screen. */
interface PaymentStatusCallbacks {

    interface Listener {
        /** The payment went through. */
        fun onSuccess()

        /** The payment failed and the user asked to try again. */
        fun onRetry()

        /** The sheet of a pending payment was closed. */
        fun onDismissed()
    }
}
