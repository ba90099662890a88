/*
 * Renders live-room chat rows from Message items and reuses the converted view when one is given.
 * Each row's time line shows only when hasTime is true. The summary text is tried as JSON to pick
 * the nick, message and type. Gift messages (type "2") are coloured reply_red and all others
 * Twhite.
 */
package com.master.design.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.master.design.R;
import com.master.design.entity.Message;

import java.util.List;

/**
 * 直播间聊天列表. 文字消息是 {"message","nick","level","type"} 的 json (type 1 聊天, 2 送星币),
 * 显示为 昵称: 内容; 不是 json 的按原文显示, 名字用发送者
 */
public class ChatAdapter extends ArrayAdapter<Message> {

    private final int resourceId;

    public ChatAdapter(Context context, int resource, List<Message> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old text and colour until the lines below overwrite each of
        // them.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        TextView time = (TextView) view.findViewById(R.id.time);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView content = (TextView) view.findViewById(R.id.content);
        Message message = getItem(position);
        time.setVisibility(message.hasTime() ? View.VISIBLE : View.GONE);
        // timestamp() counts seconds, so ×1000 gives the milliseconds DateFormat expects. For
        // example, 90 becomes 90000 ms, formatted as a 24-hour HH:mm.
        time.setText(DateFormat.format("HH:mm", message.getMessage().timestamp() * 1000));
        String nick = message.getSender();
        String text = message.getSummary();
        boolean gift = false;
        // A parse error, a non-object value or a missing field throws. A partial match can leave
        // the nick from JSON while the text stays the raw summary, for example when "message" is
        // absent.
        try {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            nick = json.get("nick").getAsString();
            text = json.get("message").getAsString();
            gift = "2".equals(json.get("type").getAsString());
        } catch (RuntimeException e) {
            // 普通文字
        }
        name.setText(nick + ":");
        content.setText(text);
        // The colour is set on every bind, so a reused gift row returns to Twhite for ordinary
        // text.
        content.setTextColor(getContext().getResources().getColor(gift ? R.color.reply_red : R.color.Twhite));
        return view;
    }
}
