package alletro.krishnaphotosuit.code.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import alletro.krishnaphotosuit.DataBase;
import alletro.krishnaphotosuit.R;

/**
 * The exit dialog's list of apps: each row shows the app's name and the icon cached for it in
 * DataBase; tapping a row opens the app's link.
 */
public class backcustomlist extends BaseAdapter {
    Context context;
    String[] names;
    String[] links;
    DataBase dataBase;

    public backcustomlist(Context context, String[] names, String[] links) {
        this.context = context;
        this.names = names;
        this.links = links;
        this.dataBase = new DataBase(context);
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_moreapp, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt_app)).setText(names[position]);
        // The icon is not cached yet while its download runs: the path is "" and no icon shows.
        ((ImageView) convertView.findViewById(R.id.img_app)).setImageBitmap(BitmapFactory.decodeFile(dataBase.getthemepath(names[position])));
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links[position])));
            }
        });
        return convertView;
    }
}
