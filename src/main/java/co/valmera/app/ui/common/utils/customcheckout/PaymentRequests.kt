/*
 * Builds the JSON request bodies for the card, netbanking, pay later, UPI collect, UPI intent and
 * wallet payment methods. Each builder writes the same common fields (currency fixed to INR, an
 * optional order id, amount, contact and email), then a method name and that method's own fields.
 * The builders live on the companion object, keep no state and can be called in any order. Any
 * exception raised while filling the object is caught and printed, and the object is still
 * returned.
 */
package co.valmera.app.ui.common.utils.customcheckout

import org.json.JSONObject

class PaymentRequestFactory {
    companion object {
        /**
         * Card fields use bracketed keys such as card[number] as flat literal keys in one object,
         * not a nested card object. Expiry month, year and CVV are passed as strings exactly as
         * given.
         */
        fun buildCardPayload(
            orderId: String?,
            amount: Long,
            contact: String,
            email: String,
            name: String,
            cardNumber: String,
            cardExpMonth: String,
            cardExpYear: String,
            cardCvv: String
        ): JSONObject {
            val payload = JSONObject()
            try {
                payload.put("currency", "INR")
                // A null orderId leaves out the order_id key entirely, rather than writing a null
                // value.
                if (orderId != null) payload.put("order_id", orderId)
                // The Long is written unchanged, with no unit conversion here: a caller passing
                // 49900 sends 49900.
                payload.put("amount", amount)
                payload.put("contact", contact)
                payload.put("email", email)
                payload.put("method", "card")
                payload.put("card[name]", name)
                payload.put("card[number]", cardNumber)
                payload.put("card[expiry_month]", cardExpMonth)
                payload.put("card[expiry_year]", cardExpYear)
                payload.put("card[cvv]", cardCvv)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Returned even after a caught exception, so in that case later keys may be missing
            // from the object.
            return payload
        }

        /**
         * Same common fields as the card builder; bankCode is written to the bank key without any
         * check that it is non-empty.
         */
        fun buildNetbankingPayload(orderId: String?, amount: Long, contact: String, email: String, bankCode: String): JSONObject {
            val payload = JSONObject()
            try {
                payload.put("currency", "INR")
                if (orderId != null) payload.put("order_id", orderId)
                payload.put("amount", amount)
                payload.put("contact", contact)
                payload.put("email", email)
                payload.put("method", "netbanking")
                payload.put("bank", bankCode)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return payload
        }

        /**
         * Under method paylater, providerName goes into the provider key as given.
         */
        fun buildPayLaterPayload(orderId: String?, amount: Long, contact: String, email: String, providerName: String): JSONObject {
            val payload = JSONObject()
            try {
                payload.put("currency", "INR")
                if (orderId != null) payload.put("order_id", orderId)
                payload.put("amount", amount)
                payload.put("contact", contact)
                payload.put("email", email)
                payload.put("method", "paylater")
                payload.put("provider", providerName)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return payload
        }

        /**
         * Collect flow: the payer's VPA string is sent as given, with no format check in this
         * builder.
         */
        fun buildUpiPayload(orderId: String?, amount: Long, contact: String, email: String, vpa: String): JSONObject {
            val payload = JSONObject()
            try {
                payload.put("currency", "INR")
                if (orderId != null) payload.put("order_id", orderId)
                payload.put("amount", amount)
                payload.put("contact", contact)
                payload.put("email", email)
                payload.put("method", "upi")
                payload.put("vpa", vpa) // Add the VPA to the payload
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return payload
        }


        /**
         * Unlike buildUpiPayload, no vpa is sent; instead _[flow] is set to intent and the package
         * name of the chosen UPI app is added.
         */
        fun buildUpiIntentPayload(
            orderId: String?,
            amount: Long,
            contact: String,
            email: String,
            upiAppPackageName: String // Parameter for the target UPI app
        ): JSONObject {
            val payload = JSONObject()
            try {
                payload.put("currency", "INR")
                if (orderId != null) payload.put("order_id", orderId)
                payload.put("amount", amount)
                payload.put("contact", contact)
                payload.put("email", email)
                payload.put("method", "upi")
                payload.put("_[flow]", "intent")
                payload.put("upi_app_package_name", upiAppPackageName) // Specify the app package name
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return payload
        }

        /**
         * Under method wallet, walletName fills the wallet key; the remaining fields match the
         * other builders.
         */
        fun buildWalletPayload(orderId: String?, amount: Long, contact: String, email: String, walletName: String): JSONObject {
            val payload = JSONObject()
            try {
                payload.put("currency", "INR")
                if (orderId != null) payload.put("order_id", orderId)
                payload.put("amount", amount)
                payload.put("contact", contact)
                payload.put("email", email)
                payload.put("method", "wallet")
                payload.put("wallet", walletName)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return payload
        }
    }
}
