package app.checkout.compose

import layout.core.h0_2
import co.valmera.app.R
import d2.m1_2
import d2.o1_2
import j1.q0_2
import j1.z1_2
import n1.j_2
import n1.l2_2
import n1.l_2
import n1.n_2
import n1.p3_2
import pz.p_2
import pz.q_2
import q2.w_2
import r3.t_2
import ui.core.h_2

/**
 * Cached composable lambdas for CustomCheckout screen
 */
object CustomCheckoutComposables {

    /**
     * Make Payment button label text
     */
    val makePaymentLabel: p_2 = u1.c_2.c(
        1192761926, false
    ) { composer: l_2, changed: Int ->
        if (changed and 0xB != 2 || !composer.i()) {
            // The body runs unless changed and 0xB equals 2 while composer.i() is true. For
            // changed = 3, 3 and 0xB = 3, so it runs. The key 1192761926 must match the one given
            // to u1.c_2.c above.
            if (n_2.I()) {
                n_2.T(
                    1192761926, changed, -1, "co.valmera.app.ui.common.utils.customcheckout.ComposableSingletons\$CustomCheckoutScreenKt.lambda-1.<anonymous> (CustomCheckoutScreen.kt:59)"
                )
            }
            z1_2.b(
                "Make Payment",
                null,
                m1_2.b.i(),
                0L,
                null,
                f3.q_2.b.a(),
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                196998,
                0,
                131034
            )
            // n_2.S() is behind the same n_2.I() check as n_2.T at the start, so add or remove the
            // two calls together.
            if (n_2.I()) {
                n_2.S()
            }
        } else {
            // This runs only when changed and 0xB is 2 and composer.i() is true, so no text is
            // emitted on this path.
            composer.I()
        }
    }

    /**
     * Back arrow icon
     */
    val backIcon: p_2 = u1.c_2.c(
        892218724, false
    ) { composer: l_2, changed: Int ->
        if (changed and 0xB != 2 || !composer.i()) {
            if (n_2.I()) {
                // The key must match the one given to u1.c_2.c above (892218724), as in every
                // entry here.
                n_2.T(
                    892218724, changed, -1, "co.valmera.app.ui.common.utils.customcheckout.ComposableSingletons\$CustomCheckoutScreenKt.lambda-2.<anonymous> (CustomCheckoutScreen.kt:67)"
                )
            }
            q0_2.b(
                l1.a_2.a(k1.a_2.a.a()),
                "Back",
                null,
                m1_2.b.i(),
                composer,
                3120,
                4
            )
            if (n_2.I()) {
                n_2.S()
            }
        } else {
            composer.I()
        }
    }

    /**
     * Payment Options header text
     */
    val paymentOptionsHeader: q_2 = u1.c_2.c(
        -305866050, false
    ) { item: d1.c_2, composer: l_2, changed: Int ->
        if (changed and 0x51 != 16 || !composer.i()) {
            // Three-parameter lambdas test changed and 0x51 against 16 instead. For changed = 16
            // the else path is possible. For changed = 17, 17 and 0x51 = 17, so the body runs.
            if (n_2.I()) {
                n_2.T(
                    -305866050, changed, -1, "co.valmera.app.ui.common.utils.customcheckout.ComposableSingletons\$CustomCheckoutScreenKt.lambda-3.<anonymous> (CustomCheckoutScreen.kt:98)"
                )
            }
            // Unlike the other texts, this header sets size 20, a fixed colour and the
            // f3.q_2.b.a() weight. Its trailing integers (200070, 0, 131024) differ from the hint
            // texts.
            val fontWeightRef = f3.q_2.b.a()
            val fontSizeRef = t_2.d(20)
            val colorRef = o1_2.c(4281545523L)
            z1_2.b(
                "Payment Options",
                androidx.compose.foundation.layout.c_2.m(
                    h_2.b,
                    r3.h_2.g(16f),
                    r3.h_2.g(24f),
                    r3.h_2.g(16f),
                    0.0f,
                    8,
                    null
                ),
                colorRef,
                fontSizeRef,
                null,
                fontWeightRef,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                200070,
                0,
                131024
            )
            // c1.l0_2.a runs after the header text, so whatever it emits follows the text. It uses
            // h_2.b with r3.h_2.g(16f).
            c1.l0_2.a(
                androidx.compose.foundation.layout.d_2.i(
                    h_2.b,
                    r3.h_2.g(16f)
                ),
                composer,
                6
            )
            if (n_2.I()) {
                n_2.S()
            }
        } else {
            composer.I()
        }
    }

    /**
     * UPI ID hint text
     */
    val upiIdHint: p_2 = u1.c_2.c(
        2061640972, false
    ) { composer: l_2, changed: Int ->
        if (changed and 0xB != 2 || !composer.i()) {
            if (n_2.I()) {
                n_2.T(
                    2061640972, changed, -1, "co.valmera.app.ui.common.utils.customcheckout.ComposableSingletons\$CustomCheckoutScreenKt.lambda-4.<anonymous> (CustomCheckoutScreen.kt:412)"
                )
            }
            // The five hint texts (UPI, card number, expiry, CVV, card holder) share colour
            // 4289374890L, size 14 and trailing integers 3462, 0, 131058. Change them together to
            // keep them alike.
            z1_2.b(
                "Enter your UPI ID",
                null,
                o1_2.c(4289374890L),
                t_2.d(14),
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                3462,
                0,
                131058
            )
            if (n_2.I()) {
                n_2.S()
            }
        } else {
            composer.I()
        }
    }

    /**
     * Verify button label
     */
    val verifyButtonLabel: q_2 = u1.c_2.c(
        -1110459375, false
    ) { button: h0_2, composer: l_2, changed: Int ->
        if (changed and 0x51 != 16 || !composer.i()) {
            if (n_2.I()) {
                n_2.T(
                    -1110459375, changed, -1, "co.valmera.app.ui.common.utils.customcheckout.ComposableSingletons\$CustomCheckoutScreenKt.lambda-5.<anonymous> (CustomCheckoutScreen.kt:472)"
                )
            }
            // This uses the same size and trailing integers as the hint texts, but m1_2.b.i() as
            // colour, like makePaymentLabel.
            z1_2.b(
                "Verify",
                null,
                m1_2.b.i(),
                t_2.d(14),
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                3462,
                0,
                131058
            )
            if (n_2.I()) {
                n_2.S()
            }
        } else {
            composer.I()
        }
    }

    /**
     * Card number hint text
     */
    val cardNumberHint: p_2 = u1.c_2.c(
        1745411697, false
    ) { composer: l_2, changed: Int ->
        if (changed and 0xB != 2 || !composer.i()) {
            if (n_2.I()) {
                n_2.T(
                    1745411697, changed, -1, "co.valmera.app.ui.common.utils.customcheckout.ComposableSingletons\$CustomCheckoutScreenKt.lambda-6.<anonymous> (CustomCheckoutScreen.kt:574)"
                )
            }
            z1_2.b(
                "Enter your 16 digit card number",
                null,
                o1_2.c(4289374890L),
                t_2.d(14),
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                3462,
                0,
                131058
            )
            if (n_2.I()) {
                n_2.S()
            }
        } else {
            composer.I()
        }
    }

    /**
     * Card icon
     */
    val cardIcon: p_2 = u1.c_2.c(
        1084516723, false
    ) { composer: l_2, changed: Int ->
        if (changed and 0xB != 2 || !composer.i()) {
            if (n_2.I()) {
                n_2.T(
                    1084516723, changed, -1, "co.valmera.app.ui.common.utils.customcheckout.ComposableSingletons\$CustomCheckoutScreenKt.lambda-7.<anonymous> (CustomCheckoutScreen.kt:587)"
                )
            }
            // cardIcon and cvvInfoIcon load drawables through x2.c_2.d with composer, so the
            // resource must exist in R.drawable. backIcon builds its image from k1.a_2 instead.
            q0_2.a(
                x2.c_2.d(R.drawable.ic_card_cp, composer, 0),
                "Card",
                null,
                m1_2.b.a(),
                composer,
                3128,
                4
            )
            if (n_2.I()) {
                n_2.S()
            }
        } else {
            composer.I()
        }
    }

    /**
     * Expiry hint text (MM/YY)
     */
    val expiryHint: p_2 = u1.c_2.c(
        1718934295, false
    ) { composer: l_2, changed: Int ->
        if (changed and 0xB != 2 || !composer.i()) {
            if (n_2.I()) {
                n_2.T(
                    1718934295, changed, -1, "co.valmera.app.ui.common.utils.customcheckout.ComposableSingletons\$CustomCheckoutScreenKt.lambda-8.<anonymous> (CustomCheckoutScreen.kt:628)"
                )
            }
            z1_2.b(
                "mm/yy",
                null,
                o1_2.c(4289374890L),
                t_2.d(14),
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                3462,
                0,
                131058
            )
            if (n_2.I()) {
                n_2.S()
            }
        } else {
            composer.I()
        }
    }

    /**
     * CVV label
     */
    val cvvLabel: p_2 = u1.c_2.c(
        -8413440, false
    ) { composer: l_2, changed: Int ->
        if (changed and 0xB != 2 || !composer.i()) {
            if (n_2.I()) {
                n_2.T(
                    -8413440, changed, -1, "co.valmera.app.ui.common.utils.customcheckout.ComposableSingletons\$CustomCheckoutScreenKt.lambda-9.<anonymous> (CustomCheckoutScreen.kt:669)"
                )
            }
            z1_2.b(
                "CVV",
                null,
                o1_2.c(4289374890L),
                t_2.d(14),
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                3462,
                0,
                131058
            )
            if (n_2.I()) {
                n_2.S()
            }
        } else {
            composer.I()
        }
    }

    /**
     * CVV info icon
     */
    val cvvInfoIcon: p_2 = u1.c_2.c(
        2069307684, false
    ) { composer: l_2, changed: Int ->
        if (changed and 0xB != 2 || !composer.i()) {
            if (n_2.I()) {
                n_2.T(
                    2069307684, changed, -1, "co.valmera.app.ui.common.utils.customcheckout.ComposableSingletons\$CustomCheckoutScreenKt.lambda-10.<anonymous> (CustomCheckoutScreen.kt:683)"
                )
            }
            // Only this icon passes a modifier, sized with r3.h_2.g(20f). Its trailing integers
            // (3512, 0) also differ from cardIcon's (3128, 4).
            q0_2.a(
                x2.c_2.d(R.drawable.ic_info, composer, 0),
                "CVV Info",
                androidx.compose.foundation.layout.d_2.l(
                    h_2.b,
                    r3.h_2.g(20f)
                ),
                m1_2.b.d(),
                composer,
                3512,
                0
            )
            if (n_2.I()) {
                n_2.S()
            }
        } else {
            composer.I()
        }
    }

    /**
     * CVV helper text
     */
    val cvvHelperText: p_2 = u1.c_2.c(
        -397294880, false
    ) { composer: l_2, changed: Int ->
        if (changed and 0xB != 2 || !composer.i()) {
            if (n_2.I()) {
                n_2.T(
                    -397294880, changed, -1, "co.valmera.app.ui.common.utils.customcheckout.ComposableSingletons\$CustomCheckoutScreenKt.lambda-11.<anonymous> (CustomCheckoutScreen.kt:697)"
                )
            }
            // h_2.b is wrapped first by androidx.compose.foundation.c_2.a with m1_2.b.c() and
            // f1.g_2.c(r3.h_2.g(4f)), then by c_2.i with r3.h_2.g(8f).
            val modifierRef = androidx.compose.foundation.layout.c_2.i(
                androidx.compose.foundation.c_2.a(
                    h_2.b,
                    m1_2.b.c(),
                    f1.g_2.c(r3.h_2.g(4f))
                ),
                r3.h_2.g(8f)
            )
            // The three composer.x calls and composer.F below are matched by composer.O,
            // composer.r, composer.O, composer.O after the text. Adding or dropping one breaks
            // that count.
            composer.x(733328855)
            val columnPolicyRef = c1.f_2.h(
                y1.b_2.a.j(),
                false,
                composer,
                0
            )
            composer.x(-1323940314)
            val groupRef = j_2.a(composer, 0)
            val compositionRef = composer.o()
            val nodeCompanion = s2.g_2.g4
            val factoryRef = nodeCompanion.a()
            val materializedModifierRef = w_2.a(modifierRef)
            // j_2.c() runs only when composer.j() is not an n1.f_2. If it returns, composer.F()
            // still follows.
            if (composer.j() !is n1.f_2) {
                j_2.c()
            }
            composer.F()
            // Exactly one of composer.t(factoryRef) or composer.p() runs, chosen by composer.f().
            if (composer.f()) {
                composer.t(factoryRef)
            } else {
                composer.p()
            }
            // columnPolicyRef and compositionRef are written with nodeCompanion.c() and
            // nodeCompanion.e(), in that order, before groupRef is checked.
            val editorPolicyRef = p3_2.a(composer)
            p3_2.b(editorPolicyRef, columnPolicyRef, nodeCompanion.c())
            p3_2.b(editorPolicyRef, compositionRef, nodeCompanion.e())
            val keyFactoryRef = nodeCompanion.b()
            // groupRef is written only when editorPolicyRef.f() is true or editorPolicyRef.z()
            // differs from it. An equal value skips both q and b.
            if (editorPolicyRef.f() || editorPolicyRef.z() != groupRef) {
                editorPolicyRef.q(groupRef)
                editorPolicyRef.b(groupRef, keyFactoryRef)
            }
            // This runs after the writes above and before composer.x(2058660585), the group that
            // holds the helper text.
            materializedModifierRef.invoke(l2_2.a(l2_2.b(composer)), composer, 0)
            composer.x(2058660585)
            val colScopeRef = c1.g_2.a
            z1_2.b(
                "3 or 4 digit code on the back of your card",
                null,
                m1_2.b.i(),
                t_2.d(12),
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                3462,
                0,
                131058
            )
            // The closing calls pair with the openings in reverse order: O with x(2058660585), r
            // with F, then O with x(-1323940314) and O with x(733328855).
            composer.O()
            composer.r()
            composer.O()
            composer.O()
            if (n_2.I()) {
                n_2.S()
            }
        } else {
            composer.I()
        }
    }

    /**
     * Card holder hint text
     */
    val cardHolderHint: p_2 = u1.c_2.c(
        -1843409766, false
    ) { composer: l_2, changed: Int ->
        if (changed and 0xB != 2 || !composer.i()) {
            if (n_2.I()) {
                n_2.T(
                    -1843409766, changed, -1, "co.valmera.app.ui.common.utils.customcheckout.ComposableSingletons\$CustomCheckoutScreenKt.lambda-12.<anonymous> (CustomCheckoutScreen.kt:737)"
                )
            }
            z1_2.b(
                "Enter card holder name",
                null,
                o1_2.c(4289374890L),
                t_2.d(14),
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                3462,
                0,
                131058
            )
            if (n_2.I()) {
                n_2.S()
            }
        } else {
            composer.I()
        }
    }
}
