/*
 * Binds chat Messages to rows built from item_message or a layout the caller supplies, and reuses
 * convertView through a ViewHolder tag. For each message it builds a PromptViewHelper menu. The
 * labels depend on whether the message is the user's own and whether its first element is an image
 * or a sound, and the menu is attached to the right or the left bubble. Then the Message fills the
 * holder itself through showMessage. Menu picks and left-avatar clicks go to an OnItemClickLitener
 * with the message.
 */
package com.braroro.magicpotato.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braroro.magicpotato.R;
import com.braroro.magicpotato.extension.tencentim.ChatPromptViewManager;
import com.braroro.magicpotato.extension.tencentim.Location;
import com.braroro.magicpotato.extension.tencentim.Message;
import com.braroro.magicpotato.extension.tencentim.PromptViewHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.TIMElemType;

import java.util.List;

public class ChatAdapter extends ArrayAdapter<Message> {
    private int resourceId;
    private Context context;
    /**
     * Each getView call overwrites view and viewHolder, so they describe only the row being bound.
     */
    private View view;
    private ViewHolder viewHolder;

    @Override
    public int getCount() {
        int count = super.getCount();
        return count;
    }

    public ChatAdapter(Context context, List<Message> messageList) {
        super(context, R.layout.item_message, messageList);
        this.context = context;
        resourceId = R.layout.item_message;
    }

    public ChatAdapter(Context context, int textViewResourceId, List<Message> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        resourceId = textViewResourceId;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The context must be an Activity, because it is cast here and passed to
        // ChatPromptViewManager; each bind gets a new helper.
        PromptViewHelper pvHelper = new PromptViewHelper((Activity) context);
        // A recycled row brings the holder stored as its tag when it was inflated, so the
        // findViewById lookups below run only for new rows.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.leftMessage = (RelativeLayout) view.findViewById(R.id.leftMessage);
            viewHolder.rightMessage = (RelativeLayout) view.findViewById(R.id.rightMessage);
            viewHolder.leftPanel = (RelativeLayout) view.findViewById(R.id.leftPanel);
            viewHolder.rightPanel = (RelativeLayout) view.findViewById(R.id.rightPanel);
            viewHolder.leftAvatar = (RoundedImageView) view.findViewById(R.id.leftAvatar);
            viewHolder.rightAvatar = (RoundedImageView) view.findViewById(R.id.rightAvatar);
            viewHolder.sending = (ProgressBar) view.findViewById(R.id.sending);
            viewHolder.error = (ImageView) view.findViewById(R.id.sendError);
            viewHolder.sender = (TextView) view.findViewById(R.id.sender);
            viewHolder.rightDesc = (TextView) view.findViewById(R.id.rightDesc);
            viewHolder.systemMessage = (TextView) view.findViewById(R.id.systemMessage);
            viewHolder.tvLeftVoiceTime = (TextView) view.findViewById(R.id.tvLeftVoiceTime);
            viewHolder.tvRightVoiceTime = (TextView) view.findViewById(R.id.tvRightVoiceTime);
            view.setTag(viewHolder);
        }
        if (position < getCount()) {
            final Message data = getItem(position);
            // Only the first element decides the menu, so every message needs at least one
            // element.
            TIMElemType messageType = data.getMessage().getElement(0).getType();
            final String[] ss;
            // Own messages offer recall (撤回) and show the menu at TOP_CENTER over the right
            // bubble. Others get ChatPromptViewManager's default placement over the left bubble.
            // Image and sound messages leave out copy (复制).
            if (data.isSelf()) {
                if (messageType == TIMElemType.Image || messageType == TIMElemType.Sound) {
                    ss = new String[]{"撤回", "删除"};
                }else {
                    ss = new String[]{"复制", "撤回", "删除"};
                }
                pvHelper.setPromptViewManager(new ChatPromptViewManager((Activity) context, ss, Location.TOP_CENTER));
                pvHelper.addPrompt(viewHolder.rightMessage);
            } else {
                if (messageType == TIMElemType.Image || messageType == TIMElemType.Sound) {
                    ss = new String[]{"删除"};
                }else {
                    ss = new String[]{"复制", "删除"};
                }
                pvHelper.setPromptViewManager(new ChatPromptViewManager((Activity) context, ss));
                pvHelper.addPrompt(viewHolder.leftMessage);
            }
            data.showMessage(viewHolder, context);
            // The pos passed back indexes ss: pos 1 on the user's own text message gives 撤回, and
            // on an image gives 删除.
            pvHelper.setOnItemClickListener(new PromptViewHelper.OnItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    if (mOnItemClickLitener != null) {
                        mOnItemClickLitener.onItemClick(data, pos, ss[pos]);
                    }
                }
            });

            // Only the left avatar, on other people's messages, gets a handler, and only when a
            // callback was set before this bind.
            if (mOnItemClickLitener != null) {
                viewHolder.leftAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onAvatarClick(data, position);
                    }
                });
            }
        }
        return view;
    }

    private OnItemClickLitener mOnItemClickLitener;


    /**
     * Public so that Message.showMessage can fill these views.
     */
    public class ViewHolder {
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;
        public RoundedImageView leftAvatar;
        public RoundedImageView rightAvatar;
        public ProgressBar sending;
        public ImageView error;
        public TextView sender;
        public TextView rightDesc;
        public TextView systemMessage;
        public TextView tvLeftVoiceTime;
        public TextView tvRightVoiceTime;
    }

    public interface OnItemClickLitener {
        void onItemClick(Message order, int position, String menu);

        void onAvatarClick(Message order, int position);
    }

    /**
     * Rows bound before this call keep no avatar handler until they are bound again.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

}
