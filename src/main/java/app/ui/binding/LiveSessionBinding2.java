/*
 * Binds the live-session screen through the data-binding runtime. A static table maps view ids to
 * slot indices, and mapBindings walks the view tree once to fill a 51-slot array. The
 * three-argument constructor casts each slot to its field type and passes them all to the
 * LiveSessionBinding superclass, wrapping slots that hold included layouts in their own binding
 * classes. One long of dirty flags, guarded by the instance lock, is reset by l, queried by s and
 * set by u. The constructor ends by calling u.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.media3.ui.PlayerView;

import co.valmera.app.R;

import hms.webrtc.SurfaceViewRenderer;

import live.videosdk.rtc.android.VideoView;

import app.liveclass.viewmodel.LiveSessionViewModel;

public class LiveSessionBinding2 extends LiveSessionBinding {

    /**
     * No include table is supplied. Included layouts are therefore located through the id table
     * like any other view and wrapped by hand in the constructor.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot indices run from 2 to 50, each id appearing once. Slots 0 and 1 have no entry here.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // dirty flags; -1 marks everything as needing a rebind
    public long mDirtyFlags = -1L;

    static {
        // For example, R.id.tvUserName is put at 27, so after mapBindings objects[27] holds that
        // view, and the constructor casts it to TextView.
        sViewsWithIds.put(R.id.ll_timer, 2);
        sViewsWithIds.put(R.id.include_tutor_video_disabled_layout, 3);
        sViewsWithIds.put(R.id.include_tapping_video_section, 4);
        sViewsWithIds.put(R.id.include_volume_seekbar_layout, 5);
        sViewsWithIds.put(R.id.include_network_toast, 6);
        sViewsWithIds.put(R.id.include_connected_toast, 7);
        sViewsWithIds.put(R.id.include_portrait_header, 8);
        sViewsWithIds.put(R.id.include_live_class_student_loader, 9);
        sViewsWithIds.put(R.id.include_live_class_student_failed, 10);
        sViewsWithIds.put(R.id.include_tutor_not_joined, 11);
        sViewsWithIds.put(R.id.exo_player_am, 12);
        sViewsWithIds.put(R.id.svrScreenShare, 13);
        sViewsWithIds.put(R.id.localGLSurfaceView, 14);
        sViewsWithIds.put(R.id.videoSdkVideoView, 15);
        sViewsWithIds.put(R.id.tvVideoMessage, 16);
        sViewsWithIds.put(R.id.ivLogo, 17);
        sViewsWithIds.put(R.id.ivTutorMuteStatus, 18);
        sViewsWithIds.put(R.id.ivTutorVideoStatus, 19);
        sViewsWithIds.put(R.id.clChatPollNotificationContainer, 20);
        sViewsWithIds.put(R.id.ivChatNotifier, 21);
        sViewsWithIds.put(R.id.tvMessageCountNotifier, 22);
        sViewsWithIds.put(R.id.ivPollNotifier, 23);
        sViewsWithIds.put(R.id.tvPollNotifier, 24);
        sViewsWithIds.put(R.id.llFloatingView, 25);
        sViewsWithIds.put(R.id.llText, 26);
        sViewsWithIds.put(R.id.tvUserName, 27);
        sViewsWithIds.put(R.id.tvUserID, 28);
        sViewsWithIds.put(R.id.cl_livesession_side_menu, 29);
        sViewsWithIds.put(R.id.tvLiveSessionChat, 30);
        sViewsWithIds.put(R.id.tvNewMessageCount, 31);
        sViewsWithIds.put(R.id.tvPeople, 32);
        sViewsWithIds.put(R.id.ivPeople, 33);
        sViewsWithIds.put(R.id.tvSettings, 34);
        sViewsWithIds.put(R.id.tvPolls, 35);
        sViewsWithIds.put(R.id.tvPollCount, 36);
        sViewsWithIds.put(R.id.tvBuyCourse, 37);
        sViewsWithIds.put(R.id.ivHandRaise, 38);
        sViewsWithIds.put(R.id.fragmentContainer, 39);
        sViewsWithIds.put(R.id.llProgressBar, 40);
        sViewsWithIds.put(R.id.progressBar, 41);
        sViewsWithIds.put(R.id.tvConnecting, 42);
        sViewsWithIds.put(R.id.llLiveMessages, 43);
        sViewsWithIds.put(R.id.progressBar2, 44);
        sViewsWithIds.put(R.id.tvLiveMessages, 45);
        sViewsWithIds.put(R.id.llToastMessages, 46);
        sViewsWithIds.put(R.id.ivToastMessages, 47);
        sViewsWithIds.put(R.id.tvToastMessages, 48);
        sViewsWithIds.put(R.id.tv_live_notifications, 49);
        sViewsWithIds.put(R.id.barrier_livesession_video_size, 50);
    }

    public LiveSessionBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // The slot count 51 must exceed the largest index in sViewsWithIds (50). A listed id that
        // is absent from the inflated tree leaves its slot null.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 51, sIncludes, sViewsWithIds));
    }

    @Override
    public void setViewModel(@Nullable LiveSessionViewModel viewModel) {
        // This only stores the model. No dirty bit is set and no rebind is requested here.
        mViewModel = viewModel;
    }

    @Override
    public void l() {
        // Clears every flag under the instance lock, so s reports false until another write sets a
        // bit.
        synchronized(this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean s() {
        // Reads under the same lock as the writers. Any nonzero value, including the initial -1,
        // yields true.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void u() {
        synchronized(this) {
                // Overwrites the whole flag word with 0x2, dropping any other set bits. D is then
                // called outside the lock.
                this.mDirtyFlags = 0x2;
        }
        D();
    }

    public LiveSessionBinding2(DataBindingComponent bindingComponent, View view, Object[] objects) {
        // Arguments follow the superclass constructor's order, not slot order: slot 50 comes first
        // and slot 0, the root, third. Each include slot (2 to 11) is wrapped only when
        // mapBindings found a view there; otherwise the superclass receives null for it.
        super(bindingComponent, view, 0,
                (Barrier) objects[50],
                (ConstraintLayout) objects[20],
                (ConstraintLayout) objects[0],
                (ConstraintLayout) objects[29],
                (PlayerView) objects[12],
                (FrameLayout) objects[1],
                (FragmentContainerView) objects[39],
                objects[7] != null ? ConnectedToastBinding.bind((View) objects[7]) : null,
                objects[10] != null ? LiveClassStudentFailedBinding.bind((View) objects[10]) : null,
                objects[9] != null ? LiveClassStudentLoaderBinding.bind((View) objects[9]) : null,
                objects[6] != null ? NetworkToastBinding.bind((View) objects[6]) : null,
                objects[8] != null ? PortraitHeaderBinding.bind((View) objects[8]) : null,
                objects[4] != null ? TappingVideoSectionBinding.bind((View) objects[4]) : null,
                objects[11] != null ? TutorNotJoinedBinding.bind((View) objects[11]) : null,
                objects[3] != null ? TutorVideoDisabledBinding.bind((View) objects[3]) : null,
                objects[5] != null ? VolumeSeekbarBinding.bind((View) objects[5]) : null,
                (ImageView) objects[21],
                (ImageView) objects[38],
                (ImageView) objects[17],
                (ImageView) objects[33],
                (ImageView) objects[23],
                (ImageView) objects[47],
                (ImageView) objects[18],
                (ImageView) objects[19],
                (LinearLayout) objects[25],
                (ConstraintLayout) objects[43],
                (LinearLayout) objects[40],
                (LinearLayout) objects[26],
                objects[2] != null ? TimerBinding.bind((View) objects[2]) : null,
                (ConstraintLayout) objects[46],
                (SurfaceViewRenderer) objects[14],
                (ProgressBar) objects[41],
                (ProgressBar) objects[44],
                (SurfaceViewRenderer) objects[13],
                (TextView) objects[37],
                (TextView) objects[42],
                (TextView) objects[45],
                (TextView) objects[49],
                (TextView) objects[30],
                (TextView) objects[22],
                (TextView) objects[31],
                (TextView) objects[32],
                (TextView) objects[36],
                (TextView) objects[24],
                (TextView) objects[35],
                (TextView) objects[34],
                (TextView) objects[48],
                (TextView) objects[28],
                (TextView) objects[27],
                (TextView) objects[16],
                (VideoView) objects[15]);
        // clRoot is slot 0 and flContainer is slot 1, the only views not listed in sViewsWithIds,
        // so mapBindings fills them from their binding tags. Those tags are cleared once the
        // fields hold the views.
        this.clRoot.setTag(null);
        this.flContainer.setTag(null);
        // G and u run after super and the tag clearing, so both see every field assigned. u leaves
        // the flags at 0x2.
        G(view);
        u();
    }
}
