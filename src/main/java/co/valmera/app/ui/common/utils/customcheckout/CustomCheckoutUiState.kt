/*
 * Immutable snapshot of what the custom checkout screen shows: price text, the payment sections
 * and their order, UPI apps and icons, validation results, errors and a countdown. Every field has
 * a default, so the no-argument constructor gives a loading state with no sections, selection or
 * error.
 */
package co.valmera.app.ui.common.utils.customcheckout

import com.razorpay.ApplicationDetails

/**
 * As a data class, it can be updated through copy() with only the changed fields, and two states
 * are equal when all fields match.
 */
data class CustomCheckoutUiState(
    val upiApps: List<ApplicationDetails> = emptyList(),
    val amount: Long = 0,
    val originalAmount: Long = 0,
    val courseName: String = "",
    val discountTag: String = "",
    val finalPriceDisplay: String = "",
    val originalPriceDisplay: String = "",
    val expandedSection: String? = null,
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val sequence: List<String> = emptyList(),
    val upiSection: PaymentSection? = null,
    val upiidSection: PaymentSection? = null,
    val netbankingSection: PaymentSection? = null,
    val cardsSection: PaymentSection? = null,
    val walletSection: PaymentSection? = null,
    val bnplSection: PaymentSection? = null,
    val vpaValidationState: ValidationState = ValidationState.Idle,
    val cardValidationState: VpaValidationResult = VpaValidationResult.Loading,
    val expiryError: String? = null,
    val upiIconMap: Map<String, String> = emptyMap(),
    val remainingTimeSeconds: Long? = null
)
