package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.valmera.app.R;

/**
 * The views of item_liveclass_people_layout: a person of the live class (picture or initials,
 * name, admin label, blocked mark, hand-raise accept/deny, options). The name is bound.
 */
public class ItemLiveclassPeopleLayoutBinding extends ViewDataBinding {
    public final ImageView ivParticipantPic;
    public final TextView tvParticipantInitials;
    public final ImageView ivStudentsActivitySymbol;
    public final TextView tvParticipantName;
    public final TextView tvAdminLabel;
    public final ImageView ivBlockedStatus;
    public final View handRaiseContainer;
    public final ImageView ivHandRaiseAcceptReject;
    public final ImageView ivHandRaiseReject;
    public final ImageView ivMenuOptions;

    private String name;
    private Integer participantImage;
    private boolean dirty;

    public ItemLiveclassPeopleLayoutBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        ivParticipantPic = root.findViewById(R.id.ivParticipantPic);
        tvParticipantInitials = root.findViewById(R.id.tvParticipantInitials);
        ivStudentsActivitySymbol = root.findViewById(R.id.ivStudentsActivitySymbol);
        tvParticipantName = root.findViewById(R.id.tvParticipantName);
        tvAdminLabel = root.findViewById(R.id.tvAdminLabel);
        ivBlockedStatus = root.findViewById(R.id.ivBlockedStatus);
        handRaiseContainer = root.findViewById(R.id.handRaiseContainer);
        ivHandRaiseAcceptReject = root.findViewById(R.id.ivHandRaiseAcceptReject);
        ivHandRaiseReject = root.findViewById(R.id.ivHandRaiseReject);
        ivMenuOptions = root.findViewById(R.id.ivMenuOptions);
    }

    public void setName(String name) {
        this.name = name;
        dirty = true;
        requestRebind();
    }

    public String getName() {
        return name;
    }

    public void setParticipantImage(Integer participantImage) {
        this.participantImage = participantImage;
    }

    public Integer getParticipantImage() {
        return participantImage;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
        if (!dirty) return;
        dirty = false;
        tvParticipantName.setText(name);
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }
}
