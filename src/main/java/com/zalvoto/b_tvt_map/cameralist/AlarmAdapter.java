/*
 * Shows a list of CameraInfo records as alarm cards in three layouts. getItemViewType picks a
 * layout from each record's bean, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it by holder class. It then sets the channel name and a click listener on
 * every card. updateCamera merges records into the list given to the constructor, matching on
 * resource node ID, and changes that list in place, so the caller sees the same changes. Card
 * clicks are throttled and passed on by adapter position to the optional banner listener.
 */
package com.zalvoto.b_tvt_map.cameralist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.b_tvt_map.hmap.bean.CameraInfo;
import com.zalvoto.f_tvt_base.R;
import com.zalvoto.f_tvt_base.utils.DensityUtils;
import com.zalvoto.f_tvt_base.utils.ImageLoader;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.f_tvt_base.widget.banner.BannerLayout;
import com.zalvoto.f_tvt_base.widget.progress.MyProgressView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.BaseViewHolder> {

    private Context context;
    /**
     * Backing list, held by reference from the constructor. It may be null, in which case
     * getItemCount reports zero and updateCamera creates an empty list on its next call.
     */
    private List<CameraInfo> cameras;
    /**
     * View type ids. onCreateViewHolder only compares them, so they just need to differ from one
     * another.
     */
    private int TYPE_PLATE = 1,TYPE_ALARM = 2,TYPE_COMPARISON = 3;
    private BannerLayout.OnBannerItemClickListener bannerItemClickListener = null;

    public AlarmAdapter(Context context, List<CameraInfo> cameras) {
        this.context = context;
        this.cameras = cameras;
    }

    /**
     * Replaces the record whose resource node ID matches the given one, or appends it if none
     * does, and returns its index. With IDs A and B stored, an update for B replaces index 1 and
     * returns 1, while a new C is appended and returns 2. A null record or null ID returns -1 and
     * leaves the list unchanged, apart from a null list having been replaced by an empty one.
     * Either change calls notifyDataSetChanged, which rebinds every visible card.
     */
    public int updateCamera(CameraInfo cameraInfo){
        if (cameras == null){
            cameras = new ArrayList<>();
        }
        if (cameraInfo == null||cameraInfo.getResourceNodeID() == null){
            return -1;
        }
        if (cameras.size() != 0){
            for (int i = 0;i < cameras.size();i++){
                // The first match wins, and any later entries with the same ID are left as they
                // are.
                if (cameraInfo.resourceNodeID.equals(cameras.get(i).getResourceNodeID())){
                    cameras.set(i,cameraInfo);
                    notifyDataSetChanged();
                    return i;
                }
            }
        }
        cameras.add(cameraInfo);
        notifyDataSetChanged();
        return cameras.size() - 1;
    }

    /**
     * Returns null when there is no list. Otherwise the position must be in range, or the list
     * throws.
     */
    public CameraInfo getItem(int position){
        if (cameras == null){
            return null;
        }
        return cameras.get(position);
    }

    @Override
    public int getItemCount() {
        return cameras == null ? 0 : cameras.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Alarm types 10 and 20 with a non-zero similarity get the comparison layout
        if (cameras.get(position).getBean() != null && (cameras.get(position).getBean().getAlarmType() == 10 || cameras.get(position).getBean().getAlarmType() == 20)){
            try {
                if (cameras.get(position).getBean().getSimilarity() != null){
                    // Takes the text before the first percent sign, parses it as a double and
                    // truncates it. "87.6%" gives 87 and the comparison card, while "0.4%" gives 0
                    // and the plain alarm card. Text that does not parse throws, is caught below
                    // and falls through to the alarm card, as does a null similarity.
                    int sim = (int) Double.parseDouble(cameras.get(position).getBean().getSimilarity().split("%")[0]);
                    if (sim == 0){
                        return TYPE_ALARM;
                    }else{
                        return TYPE_COMPARISON;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return TYPE_ALARM;
        }
        // Any other alarm type, and any record with a null bean, uses the plate card.
        return TYPE_PLATE;
    }

    public void setOnBannerItemClickListener(BannerLayout.OnBannerItemClickListener bannerItemClickListener) {
        this.bannerItemClickListener = bannerItemClickListener;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than plate or alarm inflates the comparison card.
        if (viewType == TYPE_PLATE){
            return new PlateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.common_item_card_alarm_nomal, parent, false));
        }else if (viewType == TYPE_ALARM){
            return new AlarmViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.common_item_card_alarm, parent, false));
        }else{
            return new ComparisonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.common_item_card_alarm_comparison, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Branches on holder class, which follows the type getItemViewType chose for this
        // position.
        if (holder instanceof PlateViewHolder){
            // Receive time treats getLongDate as milliseconds since the epoch and formats it in
            // the device's default time zone. With a null bean every field is cleared instead, so
            // a recycled holder shows nothing from its previous row.
            if (cameras.get(position).getBean() != null){
                // The plate row is shown only for a non-null, non-empty plate number, and is
                // hidden with GONE so it takes no space.
                if (cameras.get(position).getBean().getPlateNum() != null && !cameras.get(position).getBean().getPlateNum().isEmpty()){
                    ((PlateViewHolder)holder).plateLayout.setVisibility(View.VISIBLE);
                    ((PlateViewHolder)holder).plateNumView.setText(cameras.get(position).getBean().getPlateNum());
                }else{
                    ((PlateViewHolder)holder).plateLayout.setVisibility(View.GONE);
                }
                ((PlateViewHolder)holder).alarmTimeView.setText(cameras.get(position).getBean().getDate());
                ((PlateViewHolder)holder).alarmTypeView.setText(cameras.get(position).getBean().getStrAlarmType());
                ((PlateViewHolder)holder).receiveTimeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(cameras.get(position).getBean().getLongDate())));
            }else{
                ((PlateViewHolder)holder).plateLayout.setVisibility(View.GONE);
                ((PlateViewHolder)holder).plateNumView.setText("");
                ((PlateViewHolder)holder).alarmTimeView.setText("");
                ((PlateViewHolder)holder).alarmTypeView.setText("");
                ((PlateViewHolder)holder).receiveTimeView.setText("");
            }
        }else if (holder instanceof AlarmViewHolder){
            // getItemViewType only gives this card to records whose bean is non-null.
            if (cameras.get(position).getBean() != null){
                ((AlarmViewHolder)holder).alarmTimeView.setText(cameras.get(position).getBean().getDate());
                ((AlarmViewHolder)holder).alarmTypeView.setText(cameras.get(position).getBean().getStrAlarmType());
                ((AlarmViewHolder)holder).receiveTimeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(cameras.get(position).getBean().getLongDate())));
                ((AlarmViewHolder)holder).alarmTimeView.setSelected(true);
                ((AlarmViewHolder)holder).alarmTypeView.setSelected(true);
                ((AlarmViewHolder)holder).receiveTimeView.setSelected(true);

                // Loads the snapshot from the bean's source path, with the face icon for both
                // drawable arguments and 5 dp converted to pixels for the current density.
                ImageLoader.loadRoundedImage(((AlarmViewHolder)holder).snapshotView,
                        cameras.get(position).getBean().getBitmapSoucePath(),
                        com.zalvoto.f_tvt_base.R.mipmap.icon_face,
                        com.zalvoto.f_tvt_base.R.mipmap.icon_face,
                        DensityUtils.dpToPx(context,5.0F));
                // isFever selects the badge: 1 uses the first fever background and 2 the second.
                // Both show the value with " °C" appended, so 37.8 reads "37.8 °C". Any other
                // value hides the badge with INVISIBLE, which keeps its space in the layout.
                if (cameras.get(position).getBean().isFever() == 1){
                    ((AlarmViewHolder)holder).feverView.setVisibility(View.VISIBLE);
                    ((AlarmViewHolder)holder).feverView.setBackgroundResource(R.mipmap.common_bg_fever);
                    ((AlarmViewHolder)holder).feverView.setText(cameras.get(position).getBean().getFeverValue() + " °C");
                }else if (cameras.get(position).getBean().isFever() == 2){
                    ((AlarmViewHolder)holder).feverView.setVisibility(View.VISIBLE);
                    ((AlarmViewHolder)holder).feverView.setBackgroundResource(R.mipmap.common_bg_fever_low);
                    ((AlarmViewHolder)holder).feverView.setText(cameras.get(position).getBean().getFeverValue() + " °C");
                }else{
                    ((AlarmViewHolder)holder).feverView.setVisibility(View.INVISIBLE);
                }
                // The no-mask badge also uses INVISIBLE rather than GONE, so the card's layout
                // does not shift between rows.
                if (cameras.get(position).getBean().isNoMask()){
                    ((AlarmViewHolder)holder).noMaskView.setVisibility(View.VISIBLE);
                }else{
                    ((AlarmViewHolder)holder).noMaskView.setVisibility(View.INVISIBLE);
                }
            }
        }else if (holder instanceof ComparisonViewHolder){
            if (cameras.get(position).getBean() != null){
                ((ComparisonViewHolder)holder).alarmTypeView.setText(cameras.get(position).getBean().getStrAlarmType());
                try {
                    // Uses the same truncating parse as getItemViewType, so "87.6%" sets 87. A
                    // null similarity or unparsable text is caught and sets 0.
                    int sim = (int) Double.parseDouble(cameras.get(position).getBean().getSimilarity().split("%")[0]);
                    ((ComparisonViewHolder)holder).similarityView.setCurrentProgress(sim);
                }catch (Exception e){
                    e.printStackTrace();
                    ((ComparisonViewHolder)holder).similarityView.setCurrentProgress(0);
                }

                ImageLoader.loadRoundedImage(((ComparisonViewHolder)holder).snapshotView,
                        cameras.get(position).getBean().getBitmapSoucePath(),
                        com.zalvoto.f_tvt_base.R.mipmap.icon_face,
                        com.zalvoto.f_tvt_base.R.mipmap.icon_face,
                        DensityUtils.dpToPx(context,5.0F));

                // The second image comes from the bean's target path and goes into the comparison
                // view.
                ImageLoader.loadRoundedImage(((ComparisonViewHolder)holder).comparisonView,
                        cameras.get(position).getBean().getBitmapTargetPath(),
                        com.zalvoto.f_tvt_base.R.mipmap.icon_face,
                        com.zalvoto.f_tvt_base.R.mipmap.icon_face,
                        DensityUtils.dpToPx(context,5.0F));

                // Same fever and mask badge rules as the alarm card.
                if (cameras.get(position).getBean().isFever() == 1){
                    ((ComparisonViewHolder)holder).feverView.setVisibility(View.VISIBLE);
                    ((ComparisonViewHolder)holder).feverView.setBackgroundResource(R.mipmap.common_bg_fever);
                    ((ComparisonViewHolder)holder).feverView.setText(cameras.get(position).getBean().getFeverValue() + " °C");
                }else if (cameras.get(position).getBean().isFever() == 2){
                    ((ComparisonViewHolder)holder).feverView.setVisibility(View.VISIBLE);
                    ((ComparisonViewHolder)holder).feverView.setBackgroundResource(R.mipmap.common_bg_fever_low);
                    ((ComparisonViewHolder)holder).feverView.setText(cameras.get(position).getBean().getFeverValue() + " °C");
                }else{
                    ((ComparisonViewHolder)holder).feverView.setVisibility(View.INVISIBLE);
                }
                if (cameras.get(position).getBean().isNoMask()){
                    ((ComparisonViewHolder)holder).noMaskView.setVisibility(View.VISIBLE);
                }else{
                    ((ComparisonViewHolder)holder).noMaskView.setVisibility(View.INVISIBLE);
                }
            }
        }

        holder.channelNameView.setText(cameras.get(position).name);
        // The listener is replaced on each bind. It reads getAdapterPosition at click time rather
        // than the bound position, so it reports where the card is now. Clicks for which
        // Throttle.isCalledWithin(1000L) is true are dropped.
        holder.cardView.setOnClickListener(v -> {
            if (Throttle.isCalledWithin(1000L)){
                return;
            }
            if (bannerItemClickListener != null){
                bannerItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    /**
     * Holds the views that all three layouts share. Each layout is expected to contain cv_content
     * and tv_channel_name, since onBindViewHolder uses both for every card.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;

        private AppCompatTextView channelNameView;

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cv_content);
            channelNameView = itemView.findViewById(R.id.tv_channel_name);
        }
    }

    static class PlateViewHolder extends BaseViewHolder{

        private ConstraintLayout plateLayout;

        private AppCompatTextView plateNumView,alarmTimeView,alarmTypeView,receiveTimeView;

        public PlateViewHolder(@NonNull View itemView) {
            super(itemView);
            plateLayout = itemView.findViewById(R.id.cl_platNum);
            plateNumView = itemView.findViewById(R.id.tv_platNum_value);
            alarmTimeView = itemView.findViewById(R.id.tv_alarmTime_value);
            alarmTypeView = itemView.findViewById(R.id.tv_alarmType_value);
            receiveTimeView = itemView.findViewById(R.id.tv_receiveTime_value);
        }
    }

    static class AlarmViewHolder extends BaseViewHolder{

        private AppCompatTextView alarmTimeView,alarmTypeView,receiveTimeView,feverView,noMaskView;

        private AppCompatImageView snapshotView;

        public AlarmViewHolder(@NonNull View itemView) {
            super(itemView);
            alarmTimeView = itemView.findViewById(R.id.tv_alarmTime_value);
            alarmTypeView = itemView.findViewById(R.id.tv_alarmType_value);
            receiveTimeView = itemView.findViewById(R.id.tv_receiveTime_value);
            snapshotView = itemView.findViewById(R.id.iv_snapshot);
            feverView = itemView.findViewById(R.id.tv_fever);
            noMaskView = itemView.findViewById(R.id.tv_noMask);
        }
    }

    /**
     * Comparison card views: two images, a similarity progress view and the same badges, but no
     * alarm time or receive time fields.
     */
    static class ComparisonViewHolder extends BaseViewHolder{

        private AppCompatTextView alarmTypeView,feverView,noMaskView;

        private AppCompatImageView snapshotView,comparisonView;
        private MyProgressView similarityView;

        public ComparisonViewHolder(@NonNull View itemView) {
            super(itemView);
            alarmTypeView = itemView.findViewById(R.id.tv_alarmType_value);
            snapshotView = itemView.findViewById(R.id.iv_snapshot);
            feverView = itemView.findViewById(R.id.tv_fever);
            noMaskView = itemView.findViewById(R.id.tv_noMask);
            similarityView = itemView.findViewById(R.id.pv_similarity);
            comparisonView = itemView.findViewById(R.id.iv_comparison);
        }
    }
}
