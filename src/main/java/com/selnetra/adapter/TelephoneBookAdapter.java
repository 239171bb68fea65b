/*
 * Fills a phone-book list whose rows come from the image array. Each row gets image[position] and
 * the default name arrName[position], then a number, and for some devices a name, parsed from the
 * comma-separated TelephoneInfo.phone string. Devices with hardware below 15 use the older
 * parsing, which shows only the text after the first colon; the others use the newer parsing,
 * which can also replace the default name. setTelephoneInfo swaps the record read by later getView
 * calls.
 */
package com.selnetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnetra.hangtonggps_baidu.R;
import com.selnetra.info.TelephoneInfo;
import com.selnetra.utils.LogUtil;
import com.selnetra.view.CircleImageView;

/**
 * 电话本适配器
 */
public class TelephoneBookAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private int[] image;
    private String[] arrName;
    private TelephoneInfo telephoneInfo;

    public TelephoneBookAdapter(Context context, int[] image, String[] arrName, TelephoneInfo telephoneInfo) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.image = image;
        this.arrName = arrName;
        this.telephoneInfo = telephoneInfo;
    }

   public void setTelephoneInfo(TelephoneInfo telephoneInfo){
       this.telephoneInfo = telephoneInfo;
   }
    public int getCount() {
        // The count comes from image, so arrName must have at least as many entries or getView
        // throws.
        return image == null ? 0 : image.length;
    }

    @Override
    public Object getItem(int position) {
        return image[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_telephone_book_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ivTrackerImage = (CircleImageView) convertView.findViewById(R.id.iv_tracker_image);
            viewHolder.tvNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            viewHolder.tvAccount = (TextView) convertView.findViewById(R.id.tv_account);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.ivTrackerImage.setBackgroundResource(image[position]);
        // The name and the empty number are set on every call, so a recycled row drops the values
        // parsed for an earlier position before new ones are applied.
        viewHolder.tvNickname.setText(arrName[position]);
        viewHolder.tvAccount.setText("");

        // A null record leaves every row with its default name and an empty number.
        if (telephoneInfo!=null){
            if (telephoneInfo.hardware<15){
                String phones=telephoneInfo.phone;
                if (phones != null && position < phones.split(",", 10).length) {
                    LogUtil.i("str旧设备："+phones);
                    // For old devices, split returns at most 10 pieces, and a tenth piece keeps
                    // any remaining commas. Each row reads the piece at its own position; a row
                    // past the last piece shows no number.
                    String[] strStrings = phones.split(",", 10);
                    // Example: the piece "Mom:123" shows "123", while the piece "123", which has
                    // no colon, shows unchanged.
                    int index = strStrings[position].indexOf(":");
                    if (index != -1) {
                        // Only the first colon counts, so "A:1:2" shows "1:2".
                        String number = strStrings[position].substring(index + 1, strStrings[position].length());
                        viewHolder.tvAccount.setText(number);
                    } else {
                        viewHolder.tvAccount.setText(strStrings[position]);
                    }
                }
            }else {
                String phones=telephoneInfo.phone;
                LogUtil.i("str新设备："+phones);
                if (phones != null && position < phones.split(",").length) {
                    // Without a limit, split drops trailing empty strings, so "A:1,," yields one
                    // piece, and the rows past it show no number.
                    String[] strStrings = phones.split(",");
                    LogUtil.i("str size=" +  strStrings.length);
                    // Cases for the newer format: "123" sets the number; ":" alone matches no
                    // branch and changes nothing; ":123" sets the number only; "Mom:" replaces the
                    // name only; "Mom:123" sets both.
                    int	index = strStrings[position].indexOf(":");
                    if (-1 == index)
                    {
                        // An empty piece, as from "A:1,,B:2" at position 1, leaves the number
                        // blank.
                        if (strStrings[position].length() > 0)
                            viewHolder.tvAccount.setText(strStrings[position]);
                    }
                    else if (1 != strStrings[position].length() && strStrings[position].length() > 1)
                    {
                        // 格式为 "昵称:号码"，两侧均可为空
                        if (1 == index + 1)
                            viewHolder.tvAccount.setText(strStrings[position].substring(1, strStrings[position].length()));
                        else if (strStrings[position].length() == index + 1)
                            viewHolder.tvNickname.setText(strStrings[position].substring(0, strStrings[position].length() - 1));
                        else
                        {
                            // Name and number are split at the first colon, so "Mom:12:3" gives
                            // the name "Mom" and the number "12:3".
                            viewHolder.tvNickname.setText(strStrings[position].substring(0, strStrings[position].indexOf(":")));
                            viewHolder.tvAccount.setText(strStrings[position].substring(strStrings[position].indexOf(":")+1, strStrings[position].length()));
                        }
                    }
                }
            }
        }

        return convertView;
    }

    static class ViewHolder {
        public CircleImageView ivTrackerImage;
        public TextView tvNickname;
        public TextView tvAccount;
    }
}
