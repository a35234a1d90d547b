package enquiry;

import java.util.ArrayList;

import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.data.model.enquiry.TutorModel;
import co.valmera.app.ui.base.MvpView;
import com.google.gson.JsonObject;

/** Adding enquiries and assigning them to the institute's tutors. */
public interface EnquiryContract {

    interface View extends MvpView {
        void showLoading();

        void hideLoading();

        void showToast(int messageId);

        void onSuccess();

        void setTutors(ArrayList<TutorModel> tutors);
    }

    interface Presenter {
        int getTutorId();

        void addEnquiry(Enquiry enquiry, int tutorId);

        void fetchTutors();

        void assignEnquiry(JsonObject b);
    }
}
