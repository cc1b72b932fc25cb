/*
 * Binds a list of AppBean entries to list rows that show a title, a description and an icon loaded
 * by Picasso, and makes each row open that app's store page. getCount reports the list size, while
 * getItem and getItemId return null and 0, so callers cannot look entries up through the adapter.
 * A row is inflated only when the list supplies no recycled view; otherwise the recycled view is
 * rebound.
 */
package whatsapp.group.adpter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import whatsapp.group.R;
import whatsapp.group.bean.AppBean;

public class AppAdpater extends BaseAdapter {
    private Context mContext;
    private ArrayList<AppBean> appList;
    private Resources mResources;

    public AppAdpater(Context c, ArrayList<AppBean> appList) {
        mContext = c;
        this.appList = appList;
        this.mResources = mContext.getResources();
    }

    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        View grid;

        // Reuses the recycled row when one is given, so only a null convertView costs an
        // inflation.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            grid = inflater.inflate(R.layout.app_list_item, null);


        } else {

            grid = convertView;

        }

        TextView txtTitle = (TextView) grid.findViewById(R.id.txtTitle);
        final TextView txtDescription = (TextView) grid.findViewById(R.id.txtDescription);
        final ImageView imgIcon = (ImageView) grid.findViewById(R.id.imgAppIcon);
        final CardView view = (CardView) grid.findViewById(R.id.card_install);


        txtTitle.setText(appList.get(position).name);
        txtDescription.setText(appList.get(position).app_desc);

        // fit() scales the image to the ImageView's measured bounds, so the load waits until the
        // view has a size.
        Picasso.with(mContext).load(appList.get(position).app_img_url).fit().into(imgIcon);
        // A new listener is set on every bind, so a recycled row always opens the app for its
        // current position rather than the one it first showed.
        grid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appList.get(position).app_url)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    // Reached when no installed app handles the market scheme; the same id goes to
                    // the web store page, and a failure here is not caught.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appList.get(position).app_url)));
                }
            }
        });
        return grid;
    }

}
