package co.valmera.app.utils

/** The values the fee API uses for a fee's status and a payment's mode. */
object JsonUtils {

    enum class FeeStatus(val value: String) { DUE("due"), UPCOMING("upcoming"), PAID("paid") }

    enum class PaymentMode(val value: String) { CASH("cash"), CARD("card"), ONLINE("online") }
}
