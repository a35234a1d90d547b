package co.valmera.app.data.model.wellenia.revampModels

import java.io.Serializable

/**
 * The course a buy-now card sells, as its checkout deeplink carries it (JSON in paramFour): the
 * course ids, name, current price, and whether a coupon or an instalment plan applies (1 is yes).
 */
class RecentCourseInfoCardModel(
    var courseList: ArrayList<Int>? = null,
    var courseName: String? = null,
    var currentAmount: Double? = null,
    var isCouponApplied: Int? = null,
    var couponCode: String? = null,
    var installmentId: Int? = null
) : Serializable
