package co.valmera.app.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class PriceAndNumberRulesTest {

    @Test
    fun pricesAreRupeesWithTheGivenDecimals() {
        val formatter = PriceFormatter.getInstance()
        assertEquals("\u20B91,234.50", formatter.format("1234.5", 2))
        assertEquals("\u20B9999", formatter.formatPrice("999", 0))
        assertEquals("free", formatter.format("free"))
    }

    @Test
    fun taxIsAddedOnlyForExclusiveTaxType() {
        assertEquals(1180.0, NumberUtils2.calculateTotal(1000, 1, 18), 0.001)
        assertEquals(1000.0, NumberUtils2.calculateTotal(1000, 2, 18), 0.001)
    }

    @Test
    fun dashboardCountsAreCompact() {
        assertEquals("999", NumberUtils2.formatCount(999))
        assertEquals("1.2K", NumberUtils2.formatCount(1_250L))
        assertEquals("3M", NumberUtils2.formatCount(3_000_000))
    }

    @Test
    fun mobileNumbersLoseCountryCodeAndFormatting() {
        val utils = NumberUtils()
        assertEquals(Pair(true, "9876543210"), utils.validateNumber("+91 98765-43210", "91", "IN"))
        assertEquals(Pair(true, "9876543210"), utils.validateNumber("09876543210", 91, "IN"))
        assertEquals(Pair(false, "+44 1234"), utils.validateNumber("+44 1234", "91", "IN"))
        assertEquals(Pair(false, "12ab"), utils.validateNumber("12ab", "91", "IN"))
    }
}
