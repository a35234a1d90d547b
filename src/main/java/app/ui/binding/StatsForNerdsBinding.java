package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** Views of the stats-for-nerds overlay (layout stats_for_nerds): a label and a value per row. */
public final class StatsForNerdsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView btnClose;

    @NonNull
    public final TextView tvWidth;

    @NonNull
    public final TextView tvWidthValue;

    @NonNull
    public final TextView tvHeight;

    @NonNull
    public final TextView tvHeightValue;

    @NonNull
    public final TextView tvFps;

    @NonNull
    public final TextView tvFPSValue;

    @NonNull
    public final TextView tvDownLink;

    @NonNull
    public final TextView tvDownLinkValue;

    @NonNull
    public final TextView tvBitrateV;

    @NonNull
    public final TextView tvBitrateVValue;

    @NonNull
    public final TextView tvBitrateA;

    @NonNull
    public final TextView tvBitrateAValue;

    @NonNull
    public final TextView tvJitterV;

    @NonNull
    public final TextView tvJitterVValue;

    @NonNull
    public final TextView tvJitterA;

    @NonNull
    public final TextView tvJitterAValue;

    @NonNull
    public final TextView tvPacketsLostV;

    @NonNull
    public final TextView tvPacketsLostVValue;

    @NonNull
    public final TextView tvPacketsLostA;

    @NonNull
    public final TextView tvPacketsLostAValue;

    private StatsForNerdsBinding(@NonNull LinearLayout rootView,
            @NonNull TextView btnClose,
            @NonNull TextView tvWidth,
            @NonNull TextView tvWidthValue,
            @NonNull TextView tvHeight,
            @NonNull TextView tvHeightValue,
            @NonNull TextView tvFps,
            @NonNull TextView tvFPSValue,
            @NonNull TextView tvDownLink,
            @NonNull TextView tvDownLinkValue,
            @NonNull TextView tvBitrateV,
            @NonNull TextView tvBitrateVValue,
            @NonNull TextView tvBitrateA,
            @NonNull TextView tvBitrateAValue,
            @NonNull TextView tvJitterV,
            @NonNull TextView tvJitterVValue,
            @NonNull TextView tvJitterA,
            @NonNull TextView tvJitterAValue,
            @NonNull TextView tvPacketsLostV,
            @NonNull TextView tvPacketsLostVValue,
            @NonNull TextView tvPacketsLostA,
            @NonNull TextView tvPacketsLostAValue) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.tvWidth = tvWidth;
        this.tvWidthValue = tvWidthValue;
        this.tvHeight = tvHeight;
        this.tvHeightValue = tvHeightValue;
        this.tvFps = tvFps;
        this.tvFPSValue = tvFPSValue;
        this.tvDownLink = tvDownLink;
        this.tvDownLinkValue = tvDownLinkValue;
        this.tvBitrateV = tvBitrateV;
        this.tvBitrateVValue = tvBitrateVValue;
        this.tvBitrateA = tvBitrateA;
        this.tvBitrateAValue = tvBitrateAValue;
        this.tvJitterV = tvJitterV;
        this.tvJitterVValue = tvJitterVValue;
        this.tvJitterA = tvJitterA;
        this.tvJitterAValue = tvJitterAValue;
        this.tvPacketsLostV = tvPacketsLostV;
        this.tvPacketsLostVValue = tvPacketsLostVValue;
        this.tvPacketsLostA = tvPacketsLostA;
        this.tvPacketsLostAValue = tvPacketsLostAValue;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StatsForNerdsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.stats_for_nerds, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StatsForNerdsBinding bind(@NonNull View rootView) {
        return new StatsForNerdsBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.btnClose),
                rootView.findViewById(R.id.tvWidth),
                rootView.findViewById(R.id.tvWidthValue),
                rootView.findViewById(R.id.tvHeight),
                rootView.findViewById(R.id.tvHeightValue),
                rootView.findViewById(R.id.tvFps),
                rootView.findViewById(R.id.tvFPSValue),
                rootView.findViewById(R.id.tvDownLink),
                rootView.findViewById(R.id.tvDownLinkValue),
                rootView.findViewById(R.id.tvBitrateV),
                rootView.findViewById(R.id.tvBitrateVValue),
                rootView.findViewById(R.id.tvBitrateA),
                rootView.findViewById(R.id.tvBitrateAValue),
                rootView.findViewById(R.id.tvJitterV),
                rootView.findViewById(R.id.tvJitterVValue),
                rootView.findViewById(R.id.tvJitterA),
                rootView.findViewById(R.id.tvJitterAValue),
                rootView.findViewById(R.id.tvPacketsLostV),
                rootView.findViewById(R.id.tvPacketsLostVValue),
                rootView.findViewById(R.id.tvPacketsLostA),
                rootView.findViewById(R.id.tvPacketsLostAValue));
    }
}
