/*
 * Contract for the attendance screen's presenter. It builds mark and update payloads from the full
 * row list, sends single remark updates, and attaches the view.
 */
package co.valmera.app.ui.tutor.attendance.viewmark;

import co.valmera.app.data.model.attendance.AttendanceItem;
import co.valmera.app.ui.base.MvpView;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public interface AttendanceViewMarkPresenter extends MvpView {
    JsonObject createMarkPayload(ArrayList<AttendanceItem> allItems);

    void updateRemark(int studentId, int attendaceId, String remark, int batchId, int classId);

    JsonObject createUpdatePayload(ArrayList<AttendanceItem> allItems, ArrayList<AttendanceItem> backupItems);

    void attachView(AttendanceViewMarkView view);
}
