package app.rtc

import app.meeting.Participant
import co.valmera.app.utils.AppLogger

/**
 * Extension functions for Participant to check roles.
 * Metadata is checked before the participantId format.
 */

/**
 * Check if participant is popout.
 * PRIORITY 1: Checks metadata.roleName
 * PRIORITY 2: Falls back to participantId userType if metadata gives no clear role
 */
fun Participant.isPopout(): Boolean {
    return try {
        // PRIORITY 1: Check metadata first
        try {
            // An empty roleName is treated as absent and falls through to the ID check.
            val metaRoleName = metaData?.optString("roleName", null)?.takeIf { it.isNotEmpty() }

            // Only popout, tutor, student and studentwebrtc (case-insensitive) settle the answer.
            // Any other roleName falls through to the ID check. The isTutor flag is not consulted
            // here.
            if (metaRoleName != null) {
                // If metadata indicates popout, return true
                if (metaRoleName.equals("popout", ignoreCase = true)) {
                    AppLogger.debug("VideoSDKParticipantHelper", "Participant.isPopout: Found popout from metadata (participantId=$id, roleName=$metaRoleName)")
                    // This return exits the function, not just the inner try.
                    return true
                }
                // If metadata indicates tutor/student, return false (even if participantId suggests popout)
                if (metaRoleName.equals("tutor", ignoreCase = true) ||
                    metaRoleName.equals("student", ignoreCase = true) ||
                    metaRoleName.equals("studentwebrtc", ignoreCase = true)) {
                    AppLogger.debug("VideoSDKParticipantHelper", "Participant.isPopout: Found tutor/student from metadata (participantId=$id, roleName=$metaRoleName), returning false")
                    return false
                }
            }
        } catch (e: Exception) {
            AppLogger.warn("VideoSDKParticipantHelper", "Participant.isPopout: Error accessing metadata for participantId=$id - ${e.message}")
        }
        
        // PRIORITY 2: Fallback to participant ID userType when metadata gives no clear role
        if (id.contains("_")) {
            // The unlimited split means "42_4_x" gives userType "4".
            val parts = id.split("_")
            val userType = parts.getOrNull(1) ?: ""
            
            // userType 0 and 3 are tutors, 1 is a student, 4 is a popout
            when (userType) {
                "0", "3" -> {
                    AppLogger.debug("VideoSDKParticipantHelper", "Participant.isPopout: Found tutor from participantId userType=$userType (participantId=$id), returning false")
                    return false
                }
                "1" -> {
                    AppLogger.debug("VideoSDKParticipantHelper", "Participant.isPopout: Found student from participantId userType=$userType (participantId=$id), returning false")
                    return false
                }
                "4" -> {
                    AppLogger.debug("VideoSDKParticipantHelper", "Participant.isPopout: Found popout from participantId userType=$userType (participantId=$id)")
                    return true
                }
            }
        }
        
        // Default: if no clear indication, return false (not popout)
        AppLogger.debug("VideoSDKParticipantHelper", "Participant.isPopout: No clear indication, returning false (participantId=$id)")
        // Reached for IDs without an underscore and for userType values other than 0, 1, 3 and 4.
        false
    } catch (e: Exception) {
        AppLogger.error("VideoSDKParticipantHelper", "Participant.isPopout: Error checking if participant is popout (participantId=$id) - ${e.message}", e)
        false
    }
}

/**
 * Check if participant is tutor.
 * PRIORITY 1: Checks metadata (isTutor or roleName=tutor)
 * PRIORITY 2: Falls back to participantId userType if metadata gives no clear role
 */
fun Participant.isTutor(): Boolean {
    return try {
        // PRIORITY 1: Check metadata first
        try {
            val metadata = metaData
            // isTutor=true returns true before roleName is checked. A participant with
            // isTutor=true and roleName popout is therefore a tutor here and also a popout in
            // isPopout.
            val metaIsTutor = metadata?.optBoolean("isTutor", false) ?: false
            val metaRoleName = metadata?.optString("roleName", null)?.takeIf { it.isNotEmpty() }
            
            // Unlike getTutorParticipantId, a popout roleName does not override a true isTutor
            // flag here.
            if (metaIsTutor || (metaRoleName != null && metaRoleName.equals("tutor", ignoreCase = true))) {
                AppLogger.debug("VideoSDKParticipantHelper", "Participant.isTutor: Found tutor from metadata (participantId=$id, isTutor=$metaIsTutor, roleName=$metaRoleName)")
                return true
            }
            
            // Explicit check for student role - return false
            if (metaRoleName != null && (metaRoleName.equals("student", ignoreCase = true) || 
                metaRoleName.equals("studentwebrtc", ignoreCase = true))) {
                AppLogger.debug("VideoSDKParticipantHelper", "Participant.isTutor: Found student from metadata (participantId=$id, roleName=$metaRoleName)")
                return false
            }
            
            // Explicit check for popout role - return false (popouts are not tutors)
            if (metaRoleName != null && metaRoleName.equals("popout", ignoreCase = true)) {
                AppLogger.debug("VideoSDKParticipantHelper", "Participant.isTutor: Found popout from metadata (participantId=$id), returning false")
                return false
            }
        } catch (e: Exception) {
            AppLogger.warn("VideoSDKParticipantHelper", "Participant.isTutor: Error accessing metadata for participantId=$id - ${e.message}")
        }
        
        // PRIORITY 2: Fallback to participant ID userType when metadata gives no clear role
        if (id.contains("_")) {
            // Same parsing as isPopout, so "42_0_x" reads userType "0".
            val parts = id.split("_")
            val userType = parts.getOrNull(1) ?: ""
            
            // userType 0 and 3 are tutors, 1 is a student, 4 is a popout
            when (userType) {
                "0", "3" -> {
                    AppLogger.debug("VideoSDKParticipantHelper", "Participant.isTutor: Found tutor from participantId userType=$userType (participantId=$id)")
                    return true
                }
                "1" -> {
                    AppLogger.debug("VideoSDKParticipantHelper", "Participant.isTutor: Found student from participantId userType=$userType (participantId=$id)")
                    return false
                }
                "4" -> {
                    AppLogger.debug("VideoSDKParticipantHelper", "Participant.isTutor: Found popout from participantId userType=$userType (participantId=$id), returning false")
                    return false
                }
            }
        }
        
        // Default: if no clear indication, return false (not tutor)
        AppLogger.debug("VideoSDKParticipantHelper", "Participant.isTutor: No clear indication, returning false (participantId=$id)")
        // Reached for IDs without an underscore and for unrecognised userType values.
        false
    } catch (e: Exception) {
        AppLogger.error("VideoSDKParticipantHelper", "Participant.isTutor: Error checking if participant is tutor (participantId=$id) - ${e.message}", e)
        false
    }
}
