/*
 * Lays out a strip of subjects in a RecyclerView. Each item shows one of three sub-layouts (first,
 * middle or last), chosen by position, and takes a width from screenWidth and the subject count.
 * Which of nine dot images and which label colour it shows depends on its place relative to
 * progressIndex and on mode. onCreateViewHolder inflates an item and SubjectViewHolder finds its
 * views once. onBindViewHolder hands every bind to updateItemView, which sets width, margins and
 * dot visibility again on each bind so a recycled holder does not keep stale values.
 * progressIndex, mode and screenWidth are fixed at construction, and the subject list is kept by
 * reference.
 */
package com.evdanix.msj.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.evdanix.msj.util.DensityUtil;
import com.evdanix.msj.entity.ObjectEntity;

import java.util.ArrayList;

public class SubjectAdapter2 extends RecyclerView.Adapter {

    private Activity activity;
    private ArrayList<ObjectEntity> subjects;
    /**
     * Optional. It is read on each bind, so an item bound before a listener is set gets no click
     * handler until it is bound again.
     */
    private OnSubjectClickListener listener;
    /**
     * Position that marks progress. The value 0, the last index, and any other value each lead to
     * a different dot scheme in updateItemView.
     */
    private int progressIndex;
    /**
     * Only consulted when progressIndex is the last index. With 0 the last item shows lastDotDone,
     * and with any other value it shows lastDotCurrent.
     */
    private int mode;
    /**
     * Width, in pixels, that item widths are divided from; dp amounts are added on top after
     * conversion.
     */
    private int screenWidth;

    public void setListener(OnSubjectClickListener listener) {
        this.listener = listener;
    }


    /**
     * The callback carries no position or subject, so a click on any item reports the same event.
     */
    public interface OnSubjectClickListener {
        public void onSubjectClick();
    }


    /**
     * The class has no setters for screenWidth, progressIndex or mode, so a new adapter is needed
     * to change them.
     */
    public SubjectAdapter2(Activity activity, ArrayList<ObjectEntity> subjects, int screenWidth, int progressIndex, int mode) {
        this.screenWidth = screenWidth;
        this.activity = activity;
        this.subjects = subjects;
        this.progressIndex = progressIndex;
        this.mode = mode;
    }

    public SubjectViewHolder createSubjectViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the root gets layout params from it, but attachToRoot is false
        // because RecyclerView attaches the item itself.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.fragement_subject_recycleview_item, parent, false);
        return new SubjectViewHolder(itemView);
    }


    /**
     * Binds one item in four steps: item width and background inset from the subject count, dot
     * images and label colour from progressIndex and mode, applying the changed layout params,
     * then the sub-layout that shows the subject's name. The two casts at the start need rl_item
     * and ll_backgroud to carry RelativeLayout.LayoutParams, or they throw ClassCastException.
     */
    public void updateItemView(SubjectViewHolder holder, final int position) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.itemLayout.getLayoutParams();
        RelativeLayout.LayoutParams backLayoutParams = (RelativeLayout.LayoutParams) holder.background.getLayoutParams();
        // With more than four subjects, middles take a quarter of screenWidth and ends an eighth
        // plus 25dp, so the strip is wider than the screen and scrolls. At 1080px, middles are
        // 270px and ends are 135px plus 25dp. Integer division drops any remainder.
        if (subjects.size() > 4) {
            if (position == 0 || position == subjects.size() - 1) {
                layoutParams.width = screenWidth / 8 + DensityUtil.dip2px(activity, 25f);
                if (position == 0) {
                    // Only the outer edge gets the 23dp inset: the left side for the first item,
                    // the right side for the last. Middle items clear it, since a holder reused
                    // from an end item still carries it.
                    backLayoutParams.setMargins(DensityUtil.dip2px(activity, 23f), 0, 0, 0);
                }
                // This is a separate if, not an else, so an item that is both first and last would
                // end with the right-side inset.
                if (position == subjects.size() - 1) {
                    backLayoutParams.setMargins(0, 0, DensityUtil.dip2px(activity, 23f), 0);
                }

            } else {
                layoutParams.width = screenWidth / 4;
                // Middle items clear the inset because a holder reused from an end item still
                // carries it.
                backLayoutParams.setMargins(0, 0, 0, 0);
            }
        } else {
            // Up to four subjects share screenWidth. Middles get screenWidth/(n-1) and ends half
            // that plus 25dp. With n=3 and 1080px, the middle is 540px and each end is 270px plus
            // 25dp. A single subject is both ends and gets half of screenWidth plus 25dp.
            if (position == 0 || position == subjects.size() - 1) {
                // Math.max keeps the divisor at 2 for a single subject, where size - 1 would be 0
                // and the division would throw.
                layoutParams.width = screenWidth / (Math.max(subjects.size() - 1, 1) * 2) + DensityUtil.dip2px(activity, 25f);
                if (position == 0) {
                    backLayoutParams.setMargins(DensityUtil.dip2px(activity, 23f), 0, 0, 0);
                }
                // With a single subject both checks pass, and this right-only inset replaces the
                // left one set just above.
                if (position == subjects.size() - 1) {
                    backLayoutParams.setMargins(0, 0, DensityUtil.dip2px(activity, 23f), 0);
                }

            } else {
                // Only three or four subjects reach here, since with one or two subjects every
                // position is an end. With four subjects at 1080px, each middle is 360px.
                layoutParams.width = screenWidth / (subjects.size() - 1);
                backLayoutParams.setMargins(0, 0, 0, 0);
            }

        }


        // Dot style and text colour depend on the item's place relative to progressIndex
        if (progressIndex == 0) {
            // Every branch below sets all nine dot views, because a recycled holder still shows
            // the dots of its previous position. Example with four subjects and progressIndex 0:
            // position 0 shows leftDotDone in #325899, positions 1 and 2 show middleDotEmpty, and
            // position 3 shows lastDotEmpty, all three in #888888.
            if (position == 0) {
                holder.leftDotDone.setVisibility(View.VISIBLE);
                holder.leftDotEmpty.setVisibility(View.GONE);
                holder.leftDotCurrent.setVisibility(View.GONE);
                holder.middleDotDone.setVisibility(View.GONE);
                holder.middleDotEmpty.setVisibility(View.GONE);
                holder.middleDotCurrent.setVisibility(View.GONE);
                holder.lastDotDone.setVisibility(View.GONE);
                holder.lastDotEmpty.setVisibility(View.GONE);
                holder.lastDotCurrent.setVisibility(View.GONE);
                holder.leftSubject.setTextColor(Color.parseColor("#325899"));
            } else if (position == subjects.size() - 1) {
                holder.leftDotDone.setVisibility(View.GONE);
                holder.leftDotEmpty.setVisibility(View.GONE);
                holder.leftDotCurrent.setVisibility(View.GONE);
                holder.middleDotDone.setVisibility(View.GONE);
                holder.middleDotEmpty.setVisibility(View.GONE);
                holder.middleDotCurrent.setVisibility(View.GONE);
                holder.lastDotDone.setVisibility(View.GONE);
                holder.lastDotEmpty.setVisibility(View.VISIBLE);
                holder.lastDotCurrent.setVisibility(View.GONE);
                holder.lastSubject.setTextColor(Color.parseColor("#888888"));
            } else {
                holder.leftDotDone.setVisibility(View.GONE);
                holder.leftDotEmpty.setVisibility(View.GONE);
                holder.leftDotCurrent.setVisibility(View.GONE);
                holder.middleDotDone.setVisibility(View.GONE);
                holder.middleDotEmpty.setVisibility(View.VISIBLE);
                holder.middleDotCurrent.setVisibility(View.GONE);
                holder.lastDotDone.setVisibility(View.GONE);
                holder.lastDotEmpty.setVisibility(View.GONE);
                holder.lastDotCurrent.setVisibility(View.GONE);
                holder.middleSubject.setTextColor(Color.parseColor("#888888"));
            }

        } else {
            // progressIndex is the last index here, so every other item sits before it.
            if (progressIndex == subjects.size() - 1) {
                if (mode == 0) {
                    // With mode 0 the last item shows its done dot in the #325899 colour, while
                    // the other branch shows lastDotCurrent in #888888. Items before it are styled
                    // the same in both modes.
                    if (position == progressIndex) {
                        holder.lastDotDone.setVisibility(View.VISIBLE);
                        holder.lastDotEmpty.setVisibility(View.GONE);
                        holder.lastDotCurrent.setVisibility(View.GONE);
                        holder.leftDotDone.setVisibility(View.GONE);
                        holder.leftDotEmpty.setVisibility(View.GONE);
                        holder.leftDotCurrent.setVisibility(View.GONE);
                        holder.middleDotDone.setVisibility(View.GONE);
                        holder.middleDotEmpty.setVisibility(View.GONE);
                        holder.middleDotCurrent.setVisibility(View.GONE);
                        holder.lastSubject.setTextColor(Color.parseColor("#325899"));
                    } else if (position < progressIndex) {
                        // Earlier items show a current dot: the left one for position 0, the
                        // middle one for any other position.
                        if (position == 0) {
                            holder.leftDotDone.setVisibility(View.GONE);
                            holder.leftDotEmpty.setVisibility(View.GONE);
                            holder.leftDotCurrent.setVisibility(View.VISIBLE);
                            holder.middleDotDone.setVisibility(View.GONE);
                            holder.middleDotEmpty.setVisibility(View.GONE);
                            holder.middleDotCurrent.setVisibility(View.GONE);
                            holder.lastDotDone.setVisibility(View.GONE);
                            holder.lastDotEmpty.setVisibility(View.GONE);
                            holder.lastDotCurrent.setVisibility(View.GONE);
                            holder.leftSubject.setTextColor(Color.parseColor("#888888"));

                        } else {
                            holder.leftDotDone.setVisibility(View.GONE);
                            holder.leftDotEmpty.setVisibility(View.GONE);
                            holder.leftDotCurrent.setVisibility(View.GONE);
                            holder.middleDotDone.setVisibility(View.GONE);
                            holder.middleDotEmpty.setVisibility(View.GONE);
                            holder.middleDotCurrent.setVisibility(View.VISIBLE);
                            holder.lastDotDone.setVisibility(View.GONE);
                            holder.lastDotEmpty.setVisibility(View.GONE);
                            holder.lastDotCurrent.setVisibility(View.GONE);
                            holder.middleSubject.setTextColor(Color.parseColor("#888888"));
                        }

                    } else {
                        holder.leftDotDone.setVisibility(View.GONE);
                        holder.leftDotEmpty.setVisibility(View.GONE);
                        holder.leftDotCurrent.setVisibility(View.GONE);
                        holder.middleDotDone.setVisibility(View.GONE);
                        holder.middleDotEmpty.setVisibility(View.GONE);
                        holder.middleDotCurrent.setVisibility(View.GONE);
                        holder.lastDotDone.setVisibility(View.GONE);
                        holder.lastDotEmpty.setVisibility(View.VISIBLE);
                        holder.lastDotCurrent.setVisibility(View.GONE);
                        holder.middleSubject.setTextColor(Color.parseColor("#888888"));
                    }
                } else {
                    if (position == progressIndex) {
                        holder.leftDotDone.setVisibility(View.GONE);
                        holder.leftDotEmpty.setVisibility(View.GONE);
                        holder.leftDotCurrent.setVisibility(View.GONE);
                        holder.middleDotDone.setVisibility(View.GONE);
                        holder.middleDotEmpty.setVisibility(View.GONE);
                        holder.middleDotCurrent.setVisibility(View.GONE);
                        holder.lastDotDone.setVisibility(View.GONE);
                        holder.lastDotEmpty.setVisibility(View.GONE);
                        holder.lastDotCurrent.setVisibility(View.VISIBLE);
                        holder.lastSubject.setTextColor(Color.parseColor("#888888"));
                    } else if (position == 0) {
                        holder.leftDotDone.setVisibility(View.GONE);
                        holder.leftDotEmpty.setVisibility(View.GONE);
                        holder.leftDotCurrent.setVisibility(View.VISIBLE);
                        holder.middleDotDone.setVisibility(View.GONE);
                        holder.middleDotEmpty.setVisibility(View.GONE);
                        holder.middleDotCurrent.setVisibility(View.GONE);
                        holder.lastDotDone.setVisibility(View.GONE);
                        holder.lastDotEmpty.setVisibility(View.GONE);
                        holder.lastDotCurrent.setVisibility(View.GONE);
                        holder.leftSubject.setTextColor(Color.parseColor("#888888"));
                    } else {
                        holder.leftDotDone.setVisibility(View.GONE);
                        holder.leftDotEmpty.setVisibility(View.GONE);
                        holder.leftDotCurrent.setVisibility(View.GONE);
                        holder.middleDotDone.setVisibility(View.GONE);
                        holder.middleDotEmpty.setVisibility(View.GONE);
                        holder.middleDotCurrent.setVisibility(View.VISIBLE);
                        holder.lastDotDone.setVisibility(View.GONE);
                        holder.lastDotEmpty.setVisibility(View.GONE);
                        holder.lastDotCurrent.setVisibility(View.GONE);
                        holder.middleSubject.setTextColor(Color.parseColor("#888888"));
                    }
                }

            } else {
                // progressIndex is neither 0 nor the last index here. Example with five subjects
                // and progressIndex 2: positions 0 and 1 show current dots, position 2 shows
                // middleDotDone in #325899, position 3 shows middleDotEmpty and position 4 shows
                // lastDotEmpty.
                if (position < progressIndex) {
                    if (position == 0) {
                        holder.leftDotDone.setVisibility(View.GONE);
                        holder.leftDotEmpty.setVisibility(View.GONE);
                        holder.leftDotCurrent.setVisibility(View.VISIBLE);
                        holder.middleDotDone.setVisibility(View.GONE);
                        holder.middleDotEmpty.setVisibility(View.GONE);
                        holder.middleDotCurrent.setVisibility(View.GONE);
                        holder.lastDotDone.setVisibility(View.GONE);
                        holder.lastDotEmpty.setVisibility(View.GONE);
                        holder.lastDotCurrent.setVisibility(View.GONE);
                        holder.leftSubject.setTextColor(Color.parseColor("#888888"));
                    } else {
                        holder.leftDotDone.setVisibility(View.GONE);
                        holder.leftDotEmpty.setVisibility(View.GONE);
                        holder.leftDotCurrent.setVisibility(View.GONE);
                        holder.middleDotDone.setVisibility(View.GONE);
                        holder.middleDotEmpty.setVisibility(View.GONE);
                        holder.middleDotCurrent.setVisibility(View.VISIBLE);
                        holder.lastDotDone.setVisibility(View.GONE);
                        holder.lastDotEmpty.setVisibility(View.GONE);
                        holder.lastDotCurrent.setVisibility(View.GONE);
                        holder.middleSubject.setTextColor(Color.parseColor("#888888"));
                    }

                } else if (position == progressIndex) {
                    holder.leftDotDone.setVisibility(View.GONE);
                    holder.leftDotEmpty.setVisibility(View.GONE);
                    holder.leftDotCurrent.setVisibility(View.GONE);
                    holder.middleDotDone.setVisibility(View.VISIBLE);
                    holder.middleDotEmpty.setVisibility(View.GONE);
                    holder.middleDotCurrent.setVisibility(View.GONE);
                    holder.lastDotDone.setVisibility(View.GONE);
                    holder.lastDotEmpty.setVisibility(View.GONE);
                    holder.lastDotCurrent.setVisibility(View.GONE);
                    holder.middleSubject.setTextColor(Color.parseColor("#325899"));
                } else if (position == subjects.size() - 1) {
                    holder.leftDotDone.setVisibility(View.GONE);
                    holder.leftDotEmpty.setVisibility(View.GONE);
                    holder.leftDotCurrent.setVisibility(View.GONE);
                    holder.middleDotDone.setVisibility(View.GONE);
                    holder.middleDotEmpty.setVisibility(View.GONE);
                    holder.middleDotCurrent.setVisibility(View.GONE);
                    holder.lastDotDone.setVisibility(View.GONE);
                    holder.lastDotEmpty.setVisibility(View.VISIBLE);
                    holder.lastDotCurrent.setVisibility(View.GONE);
                    holder.lastSubject.setTextColor(Color.parseColor("#888888"));
                } else {
                    holder.leftDotDone.setVisibility(View.GONE);
                    holder.leftDotEmpty.setVisibility(View.GONE);
                    holder.leftDotCurrent.setVisibility(View.GONE);
                    holder.middleDotDone.setVisibility(View.GONE);
                    holder.middleDotEmpty.setVisibility(View.VISIBLE);
                    holder.middleDotCurrent.setVisibility(View.GONE);
                    holder.lastDotDone.setVisibility(View.GONE);
                    holder.lastDotEmpty.setVisibility(View.GONE);
                    holder.lastDotCurrent.setVisibility(View.GONE);
                    holder.middleSubject.setTextColor(Color.parseColor("#888888"));
                }
            }
        }


        // The params objects were changed in place, and handing them back makes the views lay out
        // again with the new width and margins.
        holder.itemLayout.setLayoutParams(layoutParams);
        holder.background.setLayoutParams(backLayoutParams);

        // Position 0 is checked before the last index, so a single subject shows the first
        // sub-layout, just as the progressIndex 0 branch styles its left dot. Hiding the other two
        // sub-layouts matters because a recycled holder may have shown either of them.
        if (position == 0) {
            holder.firstLayout.setVisibility(View.VISIBLE);
            holder.middleLayout.setVisibility(View.GONE);
            holder.lastLayout.setVisibility(View.GONE);
            holder.leftSubject.setText(subjects.get(position).getName());

        } else if (position == subjects.size() - 1) {
            holder.firstLayout.setVisibility(View.GONE);
            holder.middleLayout.setVisibility(View.GONE);
            holder.lastLayout.setVisibility(View.VISIBLE);
            holder.lastSubject.setText(subjects.get(position).getName());

        } else {
            holder.firstLayout.setVisibility(View.GONE);
            holder.middleLayout.setVisibility(View.VISIBLE);
            holder.lastLayout.setVisibility(View.GONE);
            holder.middleSubject.setText(subjects.get(position).getName());
        }


        // A new handler is set on each bind, replacing the one a recycled holder carried. It reads
        // the listener field when clicked, not when bound.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSubjectClick();
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // Null and empty lists both give zero items.
        return subjects != null && subjects.size() > 0 ? subjects.size() : 0;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSubjectViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates SubjectViewHolder instances.
        updateItemView((SubjectViewHolder) holder, position);
    }



    /**
     * Finds the three sub-layouts, the nine dot images, the three name views and the background
     * once per inflated item, so binding does no view lookups. Each sub-layout has its own done,
     * current and empty dot and its own name view, and updateItemView picks among them by
     * position.
     */
    class SubjectViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout firstLayout;
        RelativeLayout middleLayout;
        RelativeLayout lastLayout;
        RelativeLayout itemLayout;
        ImageView leftDotDone;
        ImageView leftDotCurrent;
        ImageView leftDotEmpty;
        ImageView middleDotDone;
        ImageView middleDotEmpty;
        ImageView middleDotCurrent;
        ImageView lastDotDone;
        ImageView lastDotEmpty;
        ImageView lastDotCurrent;
        TextView lastSubject;
        TextView middleSubject;
        TextView leftSubject;
        LinearLayout background;

        public SubjectViewHolder(View itemView) {
            super(itemView);
            firstLayout = (RelativeLayout) itemView.findViewById(R.id.rl_first);
            middleLayout = (RelativeLayout) itemView.findViewById(R.id.rl_middle);
            lastLayout = (RelativeLayout) itemView.findViewById(R.id.rl_last);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            leftDotDone = (ImageView) itemView.findViewById(R.id.iv_dotda_left);
            leftDotCurrent = (ImageView) itemView.findViewById(R.id.iv_dotshi_left);
            leftDotEmpty = (ImageView) itemView.findViewById(R.id.iv_dotkong_left);
            middleDotDone = (ImageView) itemView.findViewById(R.id.iv_dotda_middle);
            middleDotEmpty = (ImageView) itemView.findViewById(R.id.iv_dotkong_middle);
            middleDotCurrent = (ImageView) itemView.findViewById(R.id.iv_dotshi_middle);
            lastDotDone = (ImageView) itemView.findViewById(R.id.iv_dotda_last);
            lastDotEmpty = (ImageView) itemView.findViewById(R.id.iv_dotkong_last);
            lastDotCurrent = (ImageView) itemView.findViewById(R.id.iv_dotshi_last);
            lastSubject = (TextView) itemView.findViewById(R.id.tv_subject_last);
            middleSubject = (TextView) itemView.findViewById(R.id.tv_subject_middle);
            leftSubject = (TextView) itemView.findViewById(R.id.tv_subject_left);
            background = (LinearLayout) itemView.findViewById(R.id.ll_backgroud);
        }
    }


}
