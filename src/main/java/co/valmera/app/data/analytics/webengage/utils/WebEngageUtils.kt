/*
 * Holds WebEngage property keys, screen names and attachment values, plus stateless helpers that
 * normalize property maps and read the Chrome, WebView and Android versions. standardizeProperties
 * turns a mixed-type map into lowercase string keys and string values, skipping values it cannot
 * use. getWebViewVersion first asks WebViewCompat for the active provider and then falls back to
 * probing fixed package names. The Chrome and WebView lookups return an empty string when the
 * package cannot be found.
 */
package co.valmera.app.data.analytics.webengage.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import app.onlinepay.ViewUtils
import androidx.webkit.WebViewCompat

object WebEngageUtils {

    const val KEY_PLATFORM = "platform"
    const val KEY_USER_NAME = "name"
    const val KEY_EMAIL = "email"
    const val KEY_PHONE = "phone"

    const val KEY_USER_TYPE = "user_type"
    const val KEY_USER_ID = "cp_user_id"

    /**
     * Unlike the other keys, this value uses a space instead of an underscore.
     */
    const val KEY_ORG_NAME = "org name"
    const val KEY_ORG_CODE = "org_code"
    const val KEY_COUNTRY_CODE = "country_code"
    const val KEY_CATEGORY = "category"
    const val KEY_ORG_ID = "org_id"

    const val KEY_IS_INTERNATIONAL = "is_international"
    const val KEY_IS_STORE = "is_store"
    const val KEY_IS_SALE = "is_sale"
    const val KEY_IS_TUTOR_PREMIUM = "premium_status"
    const val KEY_IS_BLACKLISTED = "is_blacklisted"
    const val KEY_COHORT = "cohort"
    const val KEY_IS_USER_ID_EVEN = "is_user_id_even"
    const val PREMIUM_EXPIRY = "premium_expiry"
    const val ORG_CREATED_DATE = "org_created_date"
    const val KEY_IS_RENEWED = "is_renewed"

    const val SCREEN_BATCH = "batch"
    const val SCREEN_BATCH_CLASSES = "batch_classes_screen"
    const val SCREEN_COURSE = "course"
    const val SCREEN_COURSE_OVERVIEW = "course_overview"
    const val SCREEN_COURSE_CONTENT = "course_content"
    const val SCREEN_COURSE_UPDATES = "course_updates"
    const val SCREEN_COURSE_LIVE_STREAM = "course_live_stream"
    const val SCREEN_LIVE_CLASS = "live_class_screen"
    const val SCREEN_CHAT = "chat"
    const val SCREEN_STORE = "store"
    const val SCREEN_HOME = "home"
    const val SCREEN_TEST_STATS = "test_stats_screen"
    const val SCREEN_GROWTH = "growth"
    const val SCREEN_GROWTH_VIDEOS_LISTING = "growth_videos_listing"
    const val SCREEN_GROWTH_VIDEOS_PLAYER = "growth_videos_player"
    const val SCREEN_NOTIFICATION = "notification"
    const val SCREEN_LOGIN = "login_screen"
    const val SCREEN_CREATE_CLASSES = "create_classes_screen"
    const val SCREEN_STUDENTS_TAB = "students_tab"
    const val SCREEN_OVERVIEW = "overview_tab"
    const val SCREEN_NAME_DROP_CARD = "drop_card"
    const val SCREEN_NAME_STICKY_CARD = "sticky_card"
    const val BATCH_VIDEOS_SCREEN = "batch_videos_screen"
    const val BATCH_STUDY_MATERIAL_SCREEN = "batch_study_material_screen"
    const val FREE_STUDY_MATERIAL_SCREEN = "free_study_material_screen"
    const val SCREEN_MARKETING_COLLATERAL = "screen_marketing_collateral"
    const val SCREEN_VIDEO_PLAYER = "video_player_screen"
    const val SCREEN_NAME = "screen_name"
    const val SCREEN_USER_PROFILE = "user_profile_screen"
    const val SCREEN_GROWTH_TEMPLATES_LISTING = "screen_growth_templates_listing"

    const val URL = "url"
    const val TYPE = "type"

    const val IMAGE_URL = "image_url"
    const val TEXT = "text"

    const val HEADING_TEXT = "heading_text"
    const val PRICE_TEXT = "price_text"
    const val STRIKE_THROUGH_PRICE_TEXT = "strike_through_price_text"
    const val CATEGORY_TEXT = "category_text"
    const val SUBCATEGORY_TEXT = "subcategory_text"
    const val PERCENTAGE_TEXT = "percentage_text"

    const val HAS_COUPON = "has_coupon"

    const val COURSE_ID = "course_id"
    const val COURSE_NAME = "course_name"
    const val COURSE_PRICE = "course_price"
    const val IS_INSTALLMENT = "is_installment"
    const val COUPON_CODE = "coupon_code"

    const val CATEGORY_DEEPLINK_SCREEN = "category_deeplink_screen"
    const val SUBCATEGORY_DEEPLINK_SCREEN = "subcategory_deeplink_screen"
    const val CATEGORY_DEEPLINK_PARAMONE = "category_deeplink_paramone"
    const val CATEGORY_DEEPLINK_PARAMTWO = "category_deeplink_paramtwo"
    const val CATEGORY_DEEPLINK_PARAMTHREE = "category_deeplink_paramthree"
    const val SUBCATEGORY_DEEPLINK_PARAMONE = "subcategory_deeplink_paramone"
    const val SUBCATEGORY_DEEPLINK_PARAMTWO = "subcategory_deeplink_paramtwo"

    const val HEADING= "heading"
    const val SUB_HEADING = "sub_heading"
    const val SUB_TEXT = "sub_text"
    /**
     * The value ends in upper-case ICON, but standardizeProperties lowercases keys, so it is sent
     * as sub_heading_icon.
     */
    const val SUB_HEADING_ICON = "sub_heading_ICON"


    const val PERCENTAGE_PROGRESS = "percentage_progress"
    const val ATTACHMENT_TYPE = "attachment_type"
    /**
     * These capitalized strings are values, not keys, so standardizeProperties passes them through
     * with their case unchanged.
     */
    const val ATTACHMENT_TYPE_IMAGE = "Image"
    const val ATTACHMENT_TYPE_VOICE_NOTE = "Voice"
    const val ATTACHMENT_TYPE_DOC = "Doc"

    /**
     * Turns each value into its string form and lowercases each key, keeping only entries whose
     * string passes ViewUtils.isNotEmpty. Two keys that differ only in case, such as Email and
     * email, collapse into one key, and the entry seen last in HashMap iteration order wins.
     * Example: Course_ID mapped to 42 becomes course_id mapped to "42".
     */
    fun standardizeProperties(props: HashMap<String, Any>): HashMap<String, String> {
        val standardized = HashMap<String, String>()
        for ((key, value) in props) {
            var stringValue: String? = null
            // If toString throws, stringValue stays null and that entry is skipped, so one bad
            // value does not abort the whole map.
            try {
                stringValue = value.toString()
            } catch (e: Exception) {
            }
            if (stringValue != null && ViewUtils.isNotEmpty(stringValue)) {
                // lowercase() uses the root locale, so the keys do not depend on the device
                // language.
                val standardizedKey = key.lowercase()
                standardized[standardizedKey] = stringValue
            }
        }
        return standardized
    }

    /**
     * Looks up the Chrome package by its fixed name. If it is not installed or the lookup fails,
     * the stack trace is printed and an empty string is returned.
     */
    fun getChromeVersion(context: Context): String {
        val appVersion: String = try {
            val packageInfo = context.packageManager.getPackageInfo(
                "com.android.chrome",
                0
            )
            packageInfo.versionName.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        return appVersion
    }

    fun getWebViewVersion(context: Context): String {
        return try {
            // Returns null on devices or setups where no WebView provider can be identified, which
            // sends the code to the legacy probe below.
            val packageInfo: PackageInfo? = WebViewCompat.getCurrentWebViewPackage(context)

            val version = packageInfo?.versionName

            // If the provider or its versionName is null, the version falls back to the
            // package-name probe. Any exception from either path becomes an empty string.
            version ?: resolveLegacyWebViewVersion(context)
        } catch (e: Exception) {
            ""
        }
    }

    private fun resolveLegacyWebViewVersion(context: Context): String {
        val pm = context.packageManager

        // The names are checked in this order, so the first package that reports a non-empty
        // version wins.
        val webViewPackages = arrayOf(
            "com.google.android.webview", // Modern WebView
            "com.android.webview"          // Legacy WebView
        )

        for (packageName in webViewPackages) {
            try {
                val version = pm.getPackageInfo(packageName, 0).versionName
                if (!version.isNullOrEmpty()) return version
            } catch (_: PackageManager.NameNotFoundException) {
            }
        }

        // Reached when neither package is installed or both report an empty version.
        return ""
    }

    /**
     * Read fresh on each access and gives the device API level, for example 33 on Android 13.
     */
    val androidVersion:Int
    get() {
       return  Build.VERSION.SDK_INT
    }

}
