/*
 * Callbacks a session presenter drives on its view: chat messages with media and sender name,
 * clearing chat, joins, attendance, poll results and viewer counts.
 */
package app.views.injection;

import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

public interface SessionView extends MvpView {
    void onMessageReceived(String message, String sender, ArrayList<?> media, String senderName);

    void clearChat();

    void onStudentJoined(String name, Integer count);

    void onAttendanceUpdated(Integer count, String status);

    void onPollResult(Integer result, String question, int total);

    void updateViewerCount(int count, int total);
}
