/*
 * Homework detail screen callbacks: show voice notes, submissions or comments for an id, and query
 * voice-note support.
 */
package app.homework2;

import co.valmera.app.ui.base.MvpActivityView;

import java.util.ArrayList;

public interface StudentHomeworkDetailView extends MvpActivityView {
  void showVoiceNotes(int id);

  void showSubmissions(int id, ArrayList list);

  void showComments(int id, ArrayList list, ArrayList docObjectArrayList);

  int isVoiceNotesSupported();
}
