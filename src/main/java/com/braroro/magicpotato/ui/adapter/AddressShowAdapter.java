/*
 * Shows AddressBean items from the MyBaseAdapter data, and null entries as a bottom layout with a
 * white background. selectPosition holds the id of the checked address, not a list index. On the
 * first pass through the list it is taken from the item flagged default, and on later binds each
 * item's default flag is changed to match it. Row, edit and delete clicks go to an
 * OnItemClickLitener with the item and its position.
 */
package com.braroro.magicpotato.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braroro.magicpotato.R;
import com.braroro.magicpotato.mvp.model.order.AddressBean;

/**
 * 地址列表
 */

public class AddressShowAdapter extends MyBaseAdapter {
    //类型常量
    private static final int TYPE_INFO_ITEM = 1;
    /**
     * Also returned when the data list is missing or empty.
     */
    private static final int TYPE_BOTTOM = 4;
    /**
     * Each one holds the holder of the view last inflated by getView, and the binding code later
     * in the same call reads it.
     */
    VHInfo vHInfo;
    ViewBottom viewBottom;
    private Context context;
    /**
     * Compared with AddressBean.getId; the empty string means nothing has been picked yet.
     */
    private String selectPosition = "";
    /**
     * Stays true until the last position has been bound once; while it is true, the selection is
     * taken from the default item instead of the default flags being rewritten.
     */
    private boolean isInit = true;
    private boolean showBottom;

    public AddressShowAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public String getSelectPosition() {
        return selectPosition;
    }

    /**
     * Rebinds the list so every row updates its checkmark and, after the first pass, its default
     * flag.
     */
    public void setSelectPosition(String selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (getData() != null && !getData().isEmpty() && getData().size() > 0) {
            if (getData().get(position) == null) {
                return TYPE_BOTTOM;
            } else {
                return TYPE_INFO_ITEM;
            }
        } else {
            return TYPE_BOTTOM;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        View view = null;
        // A new view is inflated on each call; convertView is not used and the tag set below is
        // not read back here.
        if (type == TYPE_INFO_ITEM) {
            view = LayoutInflater.from(context).inflate(R.layout.item_address_list, null);
            vHInfo = new VHInfo();
            vHInfo.tv_address = (TextView) view.findViewById(R.id.tv_address);
            vHInfo.iv_checked = (ImageView) view.findViewById(R.id.iv_checked);
            vHInfo.tv_edit = (TextView) view.findViewById(R.id.tv_edit);
            vHInfo.tv_del = (TextView) view.findViewById(R.id.tv_del);
            vHInfo.llView = (LinearLayout) view.findViewById(R.id.llView);

            view.setTag(vHInfo);
        } else {
            //显示没有数据时的bottom部分
            view = LayoutInflater.from(context).inflate(R.layout.layout_bottom, null);
            viewBottom = new ViewBottom();
            viewBottom.llBottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
            view.setTag(viewBottom);
        }
        if (type == TYPE_INFO_ITEM) {
            final AddressBean item = (AddressBean) getData().get(position);
            vHInfo.tv_address.setText(item.getState() + " " + item.getCity() + " " + item.getTown() + " " + item.getDetails() + " " + item.getLinkman() + " " + item.getPhone());
            if (TextUtils.equals(item.getId(), selectPosition)) {
                vHInfo.iv_checked.setSelected(true);
            } else {
                vHInfo.iv_checked.setSelected(false);
            }
            // During the first pass an item with isDefault() == 1 becomes the selection; the
            // checkmark above was set before this assignment.
            if (isInit) {
                if (item.isDefault() == 1) {
                    selectPosition = item.getId();
                }
                // Binding the last position, for example position 4 of five items, ends the first
                // pass.
                if (position == getData().size() - 1) {
                    isInit = false;
                }


            } else {
                //滑动取消默认
                if (item.isDefault() == 1 && !TextUtils.equals(item.getId(), selectPosition)) {
                    item.setDefault(0);
                }
                //iv 点击设置默认
                if (TextUtils.equals(item.getId(), selectPosition)) {
                    item.setDefault(1);
                }

            }

            // Handlers are attached only when a callback was set before binding. Each handler
            // captures the final item and position.
            if (mOnItemClickLitener != null) {

                vHInfo.llView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onItemClick(item, position);
                    }
                });

                vHInfo.tv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onEditClick(item, position);
                    }
                });

                vHInfo.tv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onDelClick(item, position);
                    }
                });

            }
        } else {
            // The bottom layout gets a white background on every bind.
            viewBottom.llBottom.setBackgroundColor(context.getResources().getColor(R.color.white));
        }


        return view;
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
    }

    public interface OnItemClickLitener {
        void onItemClick(AddressBean order, int position);

        void onEditClick(AddressBean order, int position);

        void onDelClick(AddressBean order, int position);

        void onDefaultClick(AddressBean order, int position);
    }

    static class VHInfo {
        TextView tv_address;
        TextView tv_edit;
        TextView tv_del;
        ImageView iv_checked;
        LinearLayout llView;
    }

    static class ViewBottom {
        LinearLayout llBottom;
    }
}
