/*
 * Works out roles, the tutor and peer records for the participants of one Meeting, from the room,
 * local ID, presenter flag and popout state given at construction. Each lookup tries the
 * participant metadata first, then the userId_userType form of the participant ID, and finally the
 * media mode. In that last step, SEND_AND_RECV means tutor only when isPresenter is false. Every
 * public method catches its own exceptions and returns null instead of throwing. Because the
 * popout state is fixed in the constructor, a change in popout state needs a new helper.
 */
package app.rtc

import app.meeting.Meeting
import app.meeting.Participant
import app.meeting2.MediaMode
import co.valmera.app.utils.AppLogger

/**
 * Helper class for participant conversion, role extraction, and participant filtering
 */
class ParticipantHelper(
    private val room: Meeting?,
    private val localParticipantId: String?,
    private val isPresenter: Boolean,
    private val popoutParticipantId: String?,
    private val popoutActive: Boolean
) {
    companion object {
        private const val LOG_TAG = "VideoSDKManager VideoSDKParticipantHelper"
    }

    /**
     * Get participant role by userId (matches customerUserId from metadata or the userId prefix of the participant ID)
     */
    fun getParticipantRoleById(userId: String): String? {
        // A participant matches when its metadata customerUserId equals userId, or when the ID
        // prefix before the first underscore does; for example, "42_1" matches userId "42". The
        // first match in the participants map wins.
        return try {
            // Find participant by userId in participant IDs or metadata
            val participant = room?.participants?.values?.firstOrNull { p ->
                // Check metadata first
                val metaUserId = p.metaData?.optString("customerUserId", null)
                if (metaUserId == userId) {
                    true
                } else {
                    // Extract userId from participant ID format (userId_userType)
                    val extractedUserId = if (p.id.contains("_")) {
                        // An ID with no underscore is compared whole, so "42" matches userId "42".
                        p.id.split("_").getOrNull(0) ?: p.id
                    } else {
                        p.id
                    }
                    extractedUserId == userId
                }
            }

            // With no matching participant, or a null room, the elvis branch logs a warning and
            // returns null.
            participant?.let { p ->
                var roleName: String? = null

                // TRY 1: Get from metadata (PRIMARY METHOD)
                try {
                    val metaRole = p.metaData?.optString("roleName", null)
                    // An empty roleName counts as missing, so the ID-based fallback below still
                    // runs.
                    if (!metaRole.isNullOrEmpty()) {
                        roleName = metaRole
                        AppLogger.debug(LOG_TAG, "getParticipantRoleById: Found roleName from metadata: $roleName")
                    }
                } catch (e: Exception) {
                    AppLogger.warn(LOG_TAG, "getParticipantRoleById: Error accessing metadata - ${e.message}")
                }

                // TRY 2: Fallback to participantId format
                if (roleName == null) {
                    if (p.id.contains("_")) {
                        // Here split has no limit, so "42_3_x" gives userType "3" and the role
                        // resolves to tutor. Types 0 and 3 mean tutor and 1 means student; any
                        // other type leaves the role null for the mode step.
                        val userTypeStr = p.id.split("_").getOrNull(1) ?: ""
                        roleName = when (userTypeStr) {
                            "0" -> "tutor"
                            "1" -> "student"
                            "3" -> "tutor"
                            else -> null
                        }
                        if (roleName != null) {
                            AppLogger.debug(LOG_TAG, "getParticipantRoleById: Found roleName from participantId userType: $roleName")
                        }
                    }
                }

                // TRY 3: Final fallback based on media mode
                if (roleName == null) {
                    // The mode is compared as a string against the enum's toString. A
                    // sending-and-receiving participant is taken as tutor only when this device is
                    // not presenting; any other case gives student.
                    roleName = if (p.mode == MediaMode.SEND_AND_RECV.toString() && !isPresenter) {
                        "tutor"
                    } else {
                        "student"
                    }
                    AppLogger.debug(LOG_TAG, "getParticipantRoleById: Using fallback roleName from mode: $roleName")
                }

                AppLogger.debug(LOG_TAG, "getParticipantRoleById: Found participant ${p.id} for userId=$userId, role=$roleName")
                roleName
            } ?: run {
                AppLogger.warn(LOG_TAG, "getParticipantRoleById: No participant found for userId=$userId")
                null
            }
        } catch (e: Exception) {
            AppLogger.error(LOG_TAG, "getParticipantRoleById: Error getting role for userId=$userId - ${e.message}", e)
            null
        }
    }

    /**
     * Get tutor participant ID (returns first tutor found, skipping the local and popout participants)
     */
    fun getTutorParticipantId(): String? {
        // A null room returns null before the popout check, so the popout override needs a room as
        // well.
        val meeting = room ?: return null

        return try {
            // While the popout panel is active, the popout participant stands in for the tutor
            if (popoutActive && popoutParticipantId != null) {
                AppLogger.debug(LOG_TAG, "getTutorParticipantId: Popout panel active, returning popout participant ID: $popoutParticipantId")
                // While popoutActive is set and an ID is known, this returns the popout ID without
                // looking at any participant.
                return popoutParticipantId
            }

            // Method 1: Check metadata first (isTutor flag or tutor role, never a popout role)
            meeting.participants.values.firstOrNull {
                // Each of the three searches below skips the local participant and the popout
                // participant, so neither can be picked as tutor. A metadata read that throws
                // counts as no match rather than stopping the search.
                it.id != localParticipantId && it.id != popoutParticipantId && try {
                    val metadata = it.metaData
                    val metaIsTutor = metadata?.optBoolean("isTutor", false) ?: false
                    // An isTutor flag or a roleName of "tutor", in any case, marks a tutor, unless
                    // the roleName is "popout".
                    val metaRoleName = metadata?.optString("roleName", null)?.takeIf { name -> name.isNotEmpty() }
                    (metaIsTutor || (metaRoleName != null && metaRoleName.equals("tutor", ignoreCase = true))) &&
                        !(metaRoleName != null && metaRoleName.equals("popout", ignoreCase = true))
                } catch (e: Exception) {
                    false
                }
            }?.let { tutor ->
                AppLogger.debug(LOG_TAG, "getTutorParticipantId: Found tutor by metadata: ${tutor.id}")
                return tutor.id
            }

            // Method 2: Check by participantId format (userType 0 or 3, and NOT 4 for popout)
            meeting.participants.values.firstOrNull {
                // This runs only when no participant's metadata marked a tutor. An ID such as
                // "7_0" or "7_3" qualifies, while "7_1" and IDs without an underscore do not.
                it.id != localParticipantId && it.id != popoutParticipantId && run {
                    val userType = if (it.id.contains("_")) {
                        it.id.split("_").getOrNull(1) ?: ""
                    } else {
                        ""
                    }
                    (userType == "0" || userType == "3") && userType != "4"
                }
            }?.let { tutor ->
                AppLogger.debug(LOG_TAG, "getTutorParticipantId: Found tutor by participantId format: ${tutor.id}")
                return tutor.id
            }

            // Method 3: If still not found, check by participant.mode (SEND_AND_RECV)
            meeting.participants.values.firstOrNull {
                // This is the last resort: the first other participant in SEND_AND_RECV mode
                // counts as tutor, whatever its ID or metadata say.
                it.id != localParticipantId && it.id != popoutParticipantId && it.mode == MediaMode.SEND_AND_RECV.toString()
            }?.let { tutor ->
                AppLogger.debug(LOG_TAG, "getTutorParticipantId: Found tutor by mode (SEND_AND_RECV): ${tutor.id}")
                return tutor.id
            }

            AppLogger.warn(LOG_TAG, "getTutorParticipantId: No tutor participant found")
            null
        } catch (e: Exception) {
            AppLogger.error(LOG_TAG, "getTutorParticipantId: Error finding tutor - ${e.message}", e)
            null
        }
    }

    /**
     * Convert SDK Participant to our SdkPeer data class.
     * Metadata is read first; the participant ID (userId_userType) and the media mode fill in what it lacks.
     */
    fun toSDKPeer(participant: Participant): SdkPeer? {
        return try {
            // A participant is local only when its ID equals the localParticipantId given at
            // construction; a null local ID makes every peer remote.
            val isLocal = participant.id == localParticipantId

            var metaName: String? = null
            var customerUserID: String? = null
            var roleName: String? = null
            var metaDataString = ""

            // Metadata may be missing or unreadable while the participant is initializing
            try {
                // Empty metadata strings are stored as null, so the ID-based fallback can fill
                // those fields.
                val metadata = participant.metaData
                if (metadata != null) {
                    roleName = metadata.optString("roleName", null)?.takeIf { it.isNotEmpty() }
                    customerUserID = metadata.optString("customerUserId", null)?.takeIf { it.isNotEmpty() }
                    metaName = metadata.optString("name", null)?.takeIf { it.isNotEmpty() }
                    metaDataString = metadata.toString() ?: ""
                    AppLogger.debug(LOG_TAG, "toSDKPeer: Extracted from metadata - roleName=$roleName, customerUserId=$customerUserID, name=$metaName")
                }
            } catch (e: Exception) {
                AppLogger.warn(LOG_TAG, "toSDKPeer: Error accessing metadata - ${e.message}")
            }

            // Fill in missing values from the participant ID and the media mode
            if (customerUserID == null || roleName == null) {
                // The ID is parsed only when the user ID or the role is still missing after the
                // metadata.
                if (participant.id.contains("_")) {
                    // With limit 2, "42_3_x" splits into ["42", "3_x"], so userType is "3_x",
                    // which matches no branch, and the mode decides the role.
                    val parts = participant.id.split("_", limit = 2)
                    if (customerUserID == null) {
                        // For an ID like "_1", the prefix is empty, so the whole ID "_1" becomes
                        // the customer user ID.
                        customerUserID = parts.getOrNull(0)?.takeIf { it.isNotEmpty() } ?: participant.id
                    }
                    val userTypeStr = parts.getOrNull(1) ?: ""

                    if (roleName == null) {
                        roleName = when (userTypeStr) {
                            "3" -> "tutor"
                            "1" -> "student"
                            "0" -> "tutor"
                            else -> {
                                // Unknown userType: fall back to the media mode
                                if (participant.mode == MediaMode.SEND_AND_RECV.toString() && !isPresenter) {
                                    "tutor"
                                } else {
                                    "student"
                                }
                            }
                        }
                    }
                } else {
                    // No underscore: the full ID serves as customerUserID
                    if (customerUserID == null) {
                        // With no underscore there is no userType, so the role can only come from
                        // the media mode.
                        customerUserID = participant.id
                    }
                    if (roleName == null) {
                        val isTutor = (participant.mode == MediaMode.SEND_AND_RECV.toString()) && !isPresenter
                        roleName = if (isTutor) {
                            "tutor"
                        } else {
                            "student"
                        }
                    }
                }
            }

            // Only metadata or the ID parsing set customerUserID, and the result is never empty:
            // it falls back to the full participant ID.
            val finalCustomerUserID = customerUserID?.takeIf { it.isNotEmpty() } ?: participant.id

            // The name comes from the metadata name, then the SDK display name, then the empty
            // string. joinedAt records when this conversion ran, so each call stamps a new time.
            val peer = SdkPeer(
                participantId = participant.id,
                customerUserID = finalCustomerUserID,
                name = metaName?.takeIf { it.isNotEmpty() } ?: (participant.displayName ?: ""),
                isLocal = isLocal,
                role = PeerRole(roleName),
                joinedAt = System.currentTimeMillis(),
                metadata = metaDataString
            )

            AppLogger.debug(
                LOG_TAG, "toSDKPeer: participantId=${participant.id}, customerUserID=${peer.customerUserID}, role=$roleName, " +
                "name=${peer.name}, isLocal=${peer.isLocal}, mode=${participant.mode}, metadataAvailable=${metaDataString.isNotEmpty()}"
            )

            peer
        } catch (e: Exception) {
            // Any failure during conversion yields null, so callers must handle a missing peer.
            AppLogger.error(LOG_TAG, "toSDKPeer: Error converting participant - ${e.message}", e)
            null
        }
    }
}
